package norvinia.cryptoplay.utility.parentalControl

/**
 * Whether a parental-control unlock (the timer started by a correct PIN) is running.
 */
enum class ParentalControlTimerState {
    ACTIVE,
    NOT_ACTIVE
}
