/*
 * Turns any PIN validation failure into WRONG_PIN after logging it, without examining the
 * Throwable's type or message.
 */
package norvinia.cryptoplay.utility.parentalControl

import android.util.Log

class ValidatePinErrorCallback(private val callBack: (ParentalControlPinResults) -> Unit) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log.d("AppParentalControlProvider", "validatePin: WRONG PIN")
        callBack.invoke(ParentalControlPinResults.WRONG_PIN)
    }
}
