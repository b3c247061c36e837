/*
 * Forwards a PIN result from the provider to the PIN view, with no custom message, and then to the
 * shared LiveData so its observers see it.
 */
package norvinia.cryptoplay.utility

import android.util.Log
import androidx.lifecycle.MutableLiveData
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import norvinia.cryptoplay.utility.parentalControl.PinCodeView

class EventPinResultUpdater(
    private val v: PinCodeView,
    private val pinResult: MutableLiveData<ParentalControlPinResults>
) : (ParentalControlPinResults) -> Unit {
    /**
     * setValue must run on the main thread, so the provider has to deliver this callback there.
     */
    override fun invoke(newResult: ParentalControlPinResults) {
        Log.d(PopupUtility.TAG, "createItemDialog: ${newResult}")
        v.showPinResult(newResult, null)
        pinResult.setValue(newResult)
    }

}
