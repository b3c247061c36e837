package norvinia.cryptoplay.ui.movie

import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults

/** The PIN result of the movie screen's detail popup, as passed or not. */
interface PinResultListener : norvinia.cryptoplay.utility.PinResultListener {
    fun onPinResultValidation(b: Boolean)

    /**
     * Only CORRECT counts; WRONG_PIN and NOT_VERIFIED both arrive as false.
     */
    override fun onPinResult(result: ParentalControlPinResults) = onPinResultValidation(result == ParentalControlPinResults.CORRECT)
}
