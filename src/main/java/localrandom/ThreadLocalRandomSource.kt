/*
 * Supplies random numbers from the calling thread's ThreadLocalRandom, looking it up on every call
 * instead of caching it. Each method forwards to ThreadLocalRandom.current(), so until is
 * exclusive, and a lower bound not below until throws IllegalArgumentException.
 */
package localrandom

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomSource

class ThreadLocalRandomSource : RandomSource() {
    override val random: Random
        get() {
            return ThreadLocalRandom.current()
            }

    override fun nextDouble(until: Double): Double {
        return ThreadLocalRandom.current().nextDouble(until)
    }

    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLong(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }
}
