/*
 * Handles the PIN result of a parental level update. On CORRECT it writes the success text into
 * the shared reference and saves the timer delay, but only if the spinner no longer matches the
 * delay the dialog opened with. It then shows the result on the PIN view.
 */
package norvinia.cryptoplay.utility

import android.widget.Spinner
import norvinia.cryptoplay.R
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.PinCodeView

class ParentalTimerPinResultHandler(
    private val customMessage:  kotlin.jvm.internal.Ref.ObjectRef<String?>,
    private val thisApply: PinCodeView,
    private val availableTimerDelays: List<Long>,
    private val parentalControlTimerSpinner:Spinner,
    private val currSelectedDelay: Long,
    private val thisRun: ParentalControlProvider
): (ParentalControlPinResults) -> Unit  {
    override fun invoke(result: ParentalControlPinResults) {
        if (result == ParentalControlPinResults.CORRECT) {
            customMessage.element = thisApply.context.getString(R.string.parental_control_timeout_save_success)
            //updateUserDelay
            if (availableTimerDelays[parentalControlTimerSpinner.selectedItemPosition] != currSelectedDelay)
                // The comparison runs at callback time. For example, if the spinner delay still
                // equals currSelectedDelay, the save is skipped and only the level change stands.
                thisRun?.updateDelayConstant(availableTimerDelays[parentalControlTimerSpinner.selectedItemPosition])
        }
        // A non-CORRECT result shows whatever the reference holds, which is null when nothing was
        // written.
        thisApply.showPinResult(result, customMessage!!.element)

    }

}
