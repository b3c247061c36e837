package norvinia.cryptoplay.utility.parentalControl

/** ACTIVE while a PIN unlock runs (content up to the unlocked level shows), NOT_ACTIVE when locked. */
enum class ParentalControlTimerState { ACTIVE, NOT_ACTIVE }
