package norvinia.cryptoplay.utility.parentalControl

/** Outcome of a PIN entry: the server accepted it, refused it, or it was not checked (yet). */
enum class ParentalControlPinResults { CORRECT, WRONG_PIN, NOT_VERIFIED }
