/*
 * Gives each screen built on it the shared MvpView behaviour. onCreate builds the screen's
 * injection component from the application's dependencies, showLoading and hideLoading keep a
 * single modal loading dialog, and warnings and messages appear as toasts. The component is set in
 * onCreate, so a subclass can read it only after calling super.onCreate.
 */
package norvinia.cryptoplay.ui.base

import android.app.ProgressDialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import di.ActivityComponent
import norvinia.cryptoplay.CryptoPLAYApp
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.EPGEvent

/** Base of the app's screens: their injection component, the loading dialog, warnings and errors. */
abstract class BaseActivity : AppCompatActivity(), MvpView {
    lateinit var mActivityComponent: ActivityComponent
    var message: String? = null
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivityComponent = ActivityComponent(this, (application as CryptoPLAYApp).appDependencies)
    }

    /** AppCompat's own delegate, for a delegate that wraps it. */
    fun getSuperDelegate(): AppCompatDelegate = super.getDelegate()

    override fun showLoading() {
        // Closing any open dialog first keeps at most one on screen; otherwise a repeated
        // showLoading would leave the earlier dialog open with no reference left to close it.
        hideLoading()
        val dialog = ProgressDialog(this, R.style.LoadingDialog)
        dialog.show()
        // The dialog's window and content are set after show(), with a transparent background
        // under the custom loading layout.
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog.setContentView(R.layout.dialog_loading)
        dialog.isIndeterminate = true
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        progressDialog = dialog
    }

    override fun hideLoading() {
        // Cancels only a dialog that is showing; the reference is cleared either way, so the next
        // showLoading starts fresh.
        if (progressDialog?.isShowing == true) progressDialog!!.cancel()
        progressDialog = null
    }

    override fun onError(i: Int) = showWarning(getString(i))

    fun onError(message: String) = showWarning(message)

    override fun showWarning(str: String) = Toast.makeText(this, str, Toast.LENGTH_LONG).show()

    override fun showMessage(str: String) {
        // The text is also kept in message, so it can still be read after the toast has gone.
        message = str
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
    }

    override fun showTitle(str: String) {
        title = str
    }

    override fun onRetry() {}

    override fun showEpg(epgEvent: EPGEvent) {}

    override fun onDestroy() {
        // Closes the dialog before the activity goes away, so it is not left attached to a
        // destroyed window.
        hideLoading()
        super.onDestroy()
    }
}
