package norvinia.cryptoplay.utility.parentalControl

/** The parental levels a user may choose and the unlock delays (seconds; 0 is strict mode). */
object ParentalControlConstants {
    val availableLevels: List<Int> = listOf(0, 6, 12, 16, 18, 255)
    /**
     * Seconds: 300 is five minutes, 3600 one hour; 0 means no unlock delay.
     */
    val availableTimerDelays: List<Long> = listOf(0L, 300L, 900L, 1800L, 3600L)
    // the same choices as the settings dialog and the debug panel name them
    val levels: List<Int>? = availableLevels
    /**
     * Each label is the level as text, e.g. "18", at the same index as in availableLevels.
     */
    val levelLabels: List<String>? = availableLevels.map { it.toString() }
    val LEVEL_SELECTIONS = availableLevels
    val TIMER_SELECTIONS = availableTimerDelays

    /**
     * Returns this object, for callers that ask for an instance.
     */
    fun getInstance() = this
}
