/*
 * Applies a PIN result to an item popup. The image is reloaded on every result, with the lock flag
 * set for anything but CORRECT. Only CORRECT hides the PIN view and shows the body.
 */
package norvinia.cryptoplay.utility

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import norvinia.cryptoplay.R
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import norvinia.cryptoplay.utility.parentalControl.PinCodeView

class ItemPinResultHandler(
    private val  activity: Activity,
    private val url: String?,
    private val view: View,
    private val pinCodeView: PinCodeView,
    private val body : ConstraintLayout
): (ParentalControlPinResults) -> Unit {
    override fun invoke(results: ParentalControlPinResults) {
        // For example, NOT_VERIFIED gives true and CORRECT gives false. url may be null and is
        // passed on as it is.
        val showLock = results != ParentalControlPinResults.CORRECT

        com.bumptech.glide.AppImageLoader.load(
            activity,
            showLock,
            url,
            view.findViewById(R.id.imagePopupItemImage) as ImageView,
            false
        )

        if (results == ParentalControlPinResults.CORRECT) {
            PopupUtility.hideViews(listOf(pinCodeView))
            PopupUtility.showViews(listOf(body))
        }
    }

}
