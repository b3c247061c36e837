/*
 * Sends an entered PIN to the parental control provider for one channel, checked against the
 * channel details' maximum age restriction. The outcome reaches the PIN view, the listener and
 * pinResult through a new ItemPinResultUpdater.
 */
package norvinia.cryptoplay.utility

import androidx.lifecycle.MutableLiveData
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.PinCodeView

class ItemPinValidator(
    private val parentalControlProvider: ParentalControlProvider,
    private val item : ChannelDetailsResponse,
    private val v: PinCodeView,
    private val unlockVerifiedListener: PinResultListener,
    private val pinResult: MutableLiveData<ParentalControlPinResults>
): (Int) -> Unit {
    /**
     * getMaxAgeRestriction is read on each attempt rather than once at construction.
     */
    override fun invoke(i: Int) {
        parentalControlProvider?.validatePin(
            i,
            item.getMaxAgeRestriction(),
            ItemPinResultUpdater(v, unlockVerifiedListener, pinResult)
        )
    }

}
