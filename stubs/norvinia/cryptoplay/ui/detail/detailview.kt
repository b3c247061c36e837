package norvinia.cryptoplay.ui.detail

import androidx.fragment.app.Fragment

/**
 * Build bridge, not the app's code: stands for src/main/java/.../ui/detail/detailview.kt (still in app.xml's exclusion
 * list: the main-screen issue brings it in) so that BackPressHandler, whose kind 0 names it, compiles. Nothing makes it
 * here. Delete this file when detailview.kt joins the build.
 */
class detailview : Fragment()
