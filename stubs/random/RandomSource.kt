package random

/** Stand-in for Kotlin's internal platform-random base (not public): the members ThreadLocalRandomSource overrides. */
abstract class RandomSource {
    abstract val random: java.util.Random
    abstract fun nextDouble(until: Double): Double
    abstract fun nextInt(from: Int, until: Int): Int
    abstract fun nextLong(until: Long): Long
    abstract fun nextLong(from: Long, until: Long): Long
}
