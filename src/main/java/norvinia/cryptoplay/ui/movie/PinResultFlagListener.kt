/*
 * Writes the outcome of a PIN check into a boolean shared with the caller. For every mode value,
 * it becomes true only on CORRECT, and any other result sets it false.
 */
package norvinia.cryptoplay.ui.movie

import norvinia.cryptoplay.utility.PinResultListener
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import kotlin.jvm.internal.Ref

class PinResultFlagListener(private val resultFlag:Ref.BooleanRef, private val mode:Int):PinResultListener{
    override fun onPinResult(result: ParentalControlPinResults) {
        when(mode){
            0->resultFlag.element = (result== ParentalControlPinResults.CORRECT)
            1->resultFlag.element = (result== ParentalControlPinResults.CORRECT)
            else->resultFlag.element = (result== ParentalControlPinResults.CORRECT)
        }

    }
}
