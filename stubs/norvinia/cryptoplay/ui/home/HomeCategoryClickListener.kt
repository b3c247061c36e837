package norvinia.cryptoplay.ui.home

import android.view.View

/**
 * Build bridge, not the app's code: stands for src/main/java/.../ui/home/HomeCategoryClickListener.kt (still in
 * app.xml's exclusion list: its other kinds are the home, movie and sign-on screens') so that the settings screen,
 * which sets it (kind 2, the subscriptions dialog) on its subscriptions button, compiles; until then that button
 * does nothing. Delete this file when HomeCategoryClickListener.kt joins the build.
 */
class HomeCategoryClickListener(val capturedOwner: Any, val actionIndex: Int, val capturedItem: Any, val capturedExtra: Any) :
    View.OnClickListener {
    override fun onClick(v: View?) {}
}
