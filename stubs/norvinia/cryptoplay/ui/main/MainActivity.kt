package norvinia.cryptoplay.ui.main

import android.widget.ImageView
import norvinia.cryptoplay.ui.base.BaseActivity
import norvinia.cryptoplay.utility.PopupUtility

/**
 * Build bridge, not the app's code: stands for the main screen (src/main/java/.../ui/main/MainActivity.kt,
 * still in app.xml's exclusion list) so that the sign-on screen, which opens it, compiles and its start
 * intent names it, and, as a BaseActivity, can host the settings page (its fragment injects itself through
 * the activity's component); the home pages and the movies tab show their detail popup through its popupUtility and restore its
 * toolbar with setUpToolbar (which does nothing here); the EPG list's back press calls gotoHome (the real
 * MainActivity declares none yet; it does nothing here); the home page's back press reads isFirstLaunch and
 * ivSearchIcon, a search result's tap (ClickDispatcher kind 8) getPresenter (the real MainActivity declares
 * mPresenter only). Delete this file when MainActivity.kt joins the build.
 */
class MainActivity : BaseActivity() {
    val popupUtility = PopupUtility()
    fun setUpToolbar() {}
    fun gotoHome() {}
    var isFirstLaunch = false
    lateinit var ivSearchIcon: ImageView
    lateinit var mPresenter: MainPresenter
    fun getPresenter() = mPresenter
}
