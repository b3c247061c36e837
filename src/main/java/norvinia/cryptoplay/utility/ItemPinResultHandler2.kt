/*
 * Handles results the same way as ItemPinResultHandler, but loads the image into iv_background and
 * reads its URL from a shared reference.
 */
package norvinia.cryptoplay.utility

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import norvinia.cryptoplay.R
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import norvinia.cryptoplay.utility.parentalControl.PinCodeView

class ItemPinResultHandler2(
    private val  activity: Activity,
    private val url:  kotlin.jvm.internal.Ref.ObjectRef<String>,
    private val view: View,
    private val pinCodeView: PinCodeView,
    private val body : ConstraintLayout
): (ParentalControlPinResults) -> Unit {
    override fun invoke(results: ParentalControlPinResults) {
        val showLock = results != ParentalControlPinResults.CORRECT

        // url.element is read when the result arrives, so the loaded URL is whatever the holder
        // last assigned to the reference, even after this handler was built.
        com.bumptech.glide.AppImageLoader.load(
            activity,
            showLock,
            url.element,
            view.findViewById(R.id.iv_background) as ImageView,
            false
        )

        if (results == ParentalControlPinResults.CORRECT) {
            PopupUtility.hideViews(listOf(pinCodeView))
            PopupUtility.showViews(listOf(body))
        }
    }

}
