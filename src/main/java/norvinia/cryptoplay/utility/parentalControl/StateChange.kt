/*
 * Pairs a timer state with the parental level it applies to.
 */
package norvinia.cryptoplay.utility.parentalControl

data class StateChange(
    val state: ParentalControlTimerState,
    @JvmField val level: Int
)
