package norvinia.cryptoplay.utility

import androidx.lifecycle.x_2
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.PinCodeView

/**
 * Validates a PIN against the age restriction of a channel details item.
 */
class ItemPinValidator(
    private val parentalControlProvider: ParentalControlProvider,
    private val item : ChannelDetailsResponse,
    private val v: PinCodeView,
    private val unlockVerifiedListener: PinResultListener,
    private val pinResult: x_2
): (Int) -> Unit {
    override fun invoke(i: Int) {
        parentalControlProvider?.validatePin(
            i,
            item.maxAgeRestriction,
            ItemPinResultUpdater(v, unlockVerifiedListener, pinResult)
        )
    }

}
