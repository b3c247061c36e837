package norvinia.cryptoplay.ui.epg

import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BaseFragment
import norvinia.cryptoplay.utility.PinResultListener
import norvinia.cryptoplay.utility.PopupActionListener
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults

/**
 * The EPG screens' detail popup of a catch-up item: record/cancel goes through the EPG presenter,
 * the watch, resume and current buttons start the player, and the popup's PIN result (also handed
 * to [unlocked]) lets a locked item play.
 */
class EpgItemActionListener(
    private val fragment: BaseFragment,
    private val presenter: EpgPresenter,
    private val item: HomeChildItem,
    private val unlocked: (Boolean) -> Any?
) : PopupActionListener, PinResultListener {
    /**
     * Only onPinResult sets this, so a press before any PIN entry starts the player still locked.
     */
    private var pinPassed = false

    /**
     * Asks for the opposite of the item's current state, so one button both records and cancels.
     */
    override fun onConfirm() = presenter.toggleRecording(item, !item.isRecorded)

    /**
     * The three play buttons differ only in their two flags and all pass the PIN result as it
     * stands at the press.
     */
    override fun onCancel() = fragment.startPlayer(item, false, false, pinPassed)

    override fun onDismiss() = fragment.startPlayer(item, false, true, pinPassed)

    override fun onRetry() = fragment.startPlayer(item, true, false, pinPassed)

    override fun onPinResult(result: ParentalControlPinResults) {
        // Any result but CORRECT, NOT_VERIFIED included, clears the flag again.
        pinPassed = result == ParentalControlPinResults.CORRECT
        unlocked(pinPassed)
    }
}
