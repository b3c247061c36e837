/*
 * Handles the PIN result when only the parental timer delay changed. On CORRECT it writes the
 * success text into the shared message reference and saves the spinner's delay. Every result is
 * then shown on the PIN view.
 */
package norvinia.cryptoplay.utility

import android.widget.Spinner
import norvinia.cryptoplay.R
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.PinCodeView

class ParentalLevelPinResultHandler(
    private val customMessage: kotlin.jvm.internal.Ref.ObjectRef<String?>,
    private val thisApply: PinCodeView,
    private val thisRun: ParentalControlProvider,
    private val availableTimerDelays: List<Long>,
    private val parentalControlTimerSpinner:Spinner
): (ParentalControlPinResults) -> Unit {
    override fun invoke(result: ParentalControlPinResults) {
        if (result == ParentalControlPinResults.CORRECT) {
            customMessage.element = thisApply.context.getString(R.string.parental_control_timeout_save_success)
            // The spinner position is read at callback time, so it must index
            // availableTimerDelays. A Spinner with nothing selected reports -1, and the lookup
            // would then throw.
            thisRun?.updateDelayConstant(availableTimerDelays[parentalControlTimerSpinner.selectedItemPosition])
        }
        // After a failed result the message is whatever the reference already holds, which is null
        // for a fresh one.
        thisApply.showPinResult(result, customMessage.element)
    }

}
