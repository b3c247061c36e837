/*
 * Validates a PIN the same way as ItemPinValidator, but takes the age limit from a HomeChildItem.
 * Results still go through ItemPinResultUpdater with a MutableLiveData, not through
 * ItemPinResultUpdater2.
 */
package norvinia.cryptoplay.utility

import androidx.lifecycle.MutableLiveData
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.PinCodeView

class ItemPinValidator2(
    private val parentalControlProvider: ParentalControlProvider,
    private val item : HomeChildItem,
    private val v: PinCodeView,
    private val unlockVerifiedListener: PinResultListener,
    private val pinResult: MutableLiveData<ParentalControlPinResults>
): (Int) -> Unit {
    /**
     * Each attempt builds its own updater, so separate attempts report separately.
     */
    override fun invoke(i: Int) {
        parentalControlProvider?.validatePin(
            i,
            item.getMaxAgeRestriction(),
            ItemPinResultUpdater(v, unlockVerifiedListener, pinResult)
        )
    }

}
