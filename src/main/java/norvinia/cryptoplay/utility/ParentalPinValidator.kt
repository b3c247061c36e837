/*
 * Decides what an entered PIN is used for in the parental control settings dialog by comparing
 * both spinners with the values the dialog opened with. A changed level goes to
 * updateUserParentalLevel, with the delay carried through ParentalTimerPinResultHandler. A changed
 * delay alone is checked with validatePin and saved by ParentalLevelPinResultHandler. If nothing
 * changed, the view gets NOT_VERIFIED with an explanatory message and the provider is not called.
 */
package norvinia.cryptoplay.utility

import android.util.Log
import android.widget.Spinner
import norvinia.cryptoplay.R
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.PinCodeView

class ParentalPinValidator(
    private val parentalControlProvider: ParentalControlProvider,
    private val availableTimerDelays: List<Long>,
    private val parentalControlTimerSpinner:Spinner,
    private val currSelectedDelay: Long,
    private val parentalControlLevelSpinner: Spinner,
    private val currSelectedLevel: Int,
    private val thisApply: PinCodeView
): (Int) -> Unit {
    override fun invoke(i: Int) {
        Log.d(PopupUtility.TAG, "createUpdateParentalControlDialog: PIN " + i + ": D "+(availableTimerDelays[parentalControlTimerSpinner.selectedItemPosition] != currSelectedDelay) + " L "+(parentalControlLevelSpinner.selectedItem != currSelectedLevel))
        // A new message holder is made for each attempt and shared with whichever handler is
        // built, so both write and read the same text.
        val customMessage = kotlin.jvm.internal.Ref.ObjectRef<String?>()
        // validate pin
        when {
            // ParentalControl level changed
            parentalControlLevelSpinner.selectedItem != currSelectedLevel -> {
                // The level is checked first, so changing level and delay together takes this
                // branch. selectedItem is compared with a boxed Int (for example, 12 against 16
                // counts as a change) and must be an Int for the cast below.
                parentalControlProvider?.updateUserParentalLevel(
                    i,
                    parentalControlLevelSpinner.selectedItem as Int,
                    ParentalTimerPinResultHandler(customMessage, thisApply, availableTimerDelays, parentalControlTimerSpinner, currSelectedDelay, parentalControlProvider)
                )
            }
            // Only ParentalControl delay, keep the same level
            availableTimerDelays[parentalControlTimerSpinner.selectedItemPosition] != currSelectedDelay -> {
                // null is passed as the age restriction; the handler saves the delay only if the
                // PIN comes back CORRECT.
                parentalControlProvider?.validatePin(
                    i,
                    null,
                    ParentalLevelPinResultHandler(customMessage, thisApply, parentalControlProvider, availableTimerDelays, parentalControlTimerSpinner)
                )
            }
            else -> {
                // No provider call is made here; the result is reported straight to the PIN view.
                customMessage.element  = thisApply.context.getString(R.string.parental_control_no_change_error)
                thisApply.showPinResult(
                    ParentalControlPinResults.NOT_VERIFIED,
                    customMessage.element
                )
            }
        }
    }

}
