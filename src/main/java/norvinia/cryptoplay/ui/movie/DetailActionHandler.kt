package norvinia.cryptoplay.ui.movie

import kotlin.jvm.internal.Ref
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BaseFragment
import norvinia.cryptoplay.ui.record.RecordFragment
import norvinia.cryptoplay.utility.PopupActionListener

/**
 * The detail popup's actions for an item of a list screen ([mode] 0: a movie category): the play
 * buttons start the player, unlocked when [pinPassed] holds a correct PIN. Movies offer no
 * recording, so confirm does nothing; on the recordings page ([mode] 2) it toggles the recording.
 */
class DetailActionHandler(
    private val fragment: BaseFragment,
    private val mode: Int,
    private val item: HomeChildItem,
    private val pinPassed: Ref.BooleanRef
) : PopupActionListener {
    /**
     * Only mode 2 acts, and its fragment must be a RecordFragment or the cast throws; it asks for
     * the opposite of the item's recording state.
     */
    override fun onConfirm() {
        if (mode == 2) (fragment as RecordFragment).getPresenter().onRecordButtonPressed(item, !item.isRecorded)
    }
    /**
     * The Ref is read at each press, so a PIN passed after the popup opened still unlocks.
     */
    override fun onCancel() = fragment.startPlayer(item, isParentalUnlocked = pinPassed.element)
    override fun onDismiss() = fragment.startPlayer(item, continueWatching = true, isParentalUnlocked = pinPassed.element)
    override fun onRetry() = fragment.startPlayer(item, isEpg = true, isParentalUnlocked = pinPassed.element)
}
