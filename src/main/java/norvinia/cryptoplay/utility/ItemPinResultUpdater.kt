/*
 * Fans a PIN result out in a fixed order: the PIN view shows it with no custom message, then the
 * listener hears it, then pinResult is set.
 */
package norvinia.cryptoplay.utility

import androidx.lifecycle.MutableLiveData
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import norvinia.cryptoplay.utility.parentalControl.PinCodeView

class ItemPinResultUpdater(
    private val v: PinCodeView,
    private val unlockVerifiedListener: PinResultListener,
    private val pinResult: MutableLiveData<ParentalControlPinResults>
) : (ParentalControlPinResults) -> Unit {
    override fun invoke(newResult: ParentalControlPinResults) {
        v.showPinResult(newResult, null)
        unlockVerifiedListener.onPinResult(newResult)
        // setValue dispatches to active observers at once and must be called on the main thread.
        pinResult.setValue(newResult)
    }

}
