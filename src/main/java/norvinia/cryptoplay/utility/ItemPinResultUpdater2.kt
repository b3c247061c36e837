/*
 * Fans a PIN result out like ItemPinResultUpdater, telling the PIN view first and the listener
 * second. The last step hands the result to pinResult's i, and it is skipped when pinResult is
 * null.
 */
package norvinia.cryptoplay.utility

import androidx.lifecycle.x_2
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import norvinia.cryptoplay.utility.parentalControl.PinCodeView

class ItemPinResultUpdater2(
    private val v: PinCodeView,
    private val unlockVerifiedListener: PinResultListener,
    private val pinResult: x_2
) : (ParentalControlPinResults) -> Unit {
    override fun invoke(newResult: ParentalControlPinResults) {
        v.showPinResult(newResult, null)
        unlockVerifiedListener.onPinResult(newResult)
        pinResult?.i(newResult)
    }

}
