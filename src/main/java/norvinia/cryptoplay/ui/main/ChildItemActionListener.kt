/*
 * Turns popup and parental-PIN callbacks for one child item into calls on MainActivity. Popup
 * choices start the player with different flag pairs, and confirming toggles recording through the
 * presenter. A PIN result is stored in the shared boolean holder, which every later startPlayer
 * call reads.
 */
package norvinia.cryptoplay.ui.main

import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.utility.PinResultListener
import norvinia.cryptoplay.utility.PopupActionListener
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import kotlin.jvm.internal.Ref

class ChildItemActionListener(
    private val activity: MainActivity,
    private val childItem: HomeChildItem,
    private val recordedRef: Ref.BooleanRef,
) : PopupActionListener, PinResultListener {
    /**
     * Takes the same arguments in reverse order and only delegates.
     */
    constructor(
        recordedRef: Ref.BooleanRef,
        childItem: HomeChildItem,
        activity: MainActivity,
    ) : this(activity, childItem, recordedRef)

    override fun onRetry() {
        activity.startPlayer(childItem, true, false, recordedRef.element)
    }

    override fun onConfirm() {
        with(activity) {
            // Passes the opposite of the current recorded state, so the request flips isRecorded.
            mPresenter.onRecordButtonPressed(childItem, (!childItem.isRecorded))
        }
    }

    override fun onCancel() = activity.startPlayer(childItem, false, false, recordedRef.element)

    override fun onDismiss() = activity.startPlayer(childItem, false, true, recordedRef.element)

    override fun onPinResult(result: ParentalControlPinResults) {
        val isPinCorrect = (result == ParentalControlPinResults.CORRECT)
        // Written before the player call so that this call, and any later popup callback, sees the
        // new value.
        recordedRef.element = isPinCorrect

        // For non-TV items, only the holder is updated here.
        if (childItem.isTV) activity.startPlayer(childItem, true, false, recordedRef.element)
    }
}
