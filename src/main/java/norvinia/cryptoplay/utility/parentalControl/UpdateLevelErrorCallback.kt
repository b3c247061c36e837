/*
 * Maps any failure of a level update to WRONG_PIN and ignores the Throwable itself.
 */
package norvinia.cryptoplay.utility.parentalControl

class UpdateLevelErrorCallback(private val callBack: (ParentalControlPinResults) -> Unit) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callBack.invoke(ParentalControlPinResults.WRONG_PIN)
    }
}
