/*
 * Orders Comparable values naturally when mode is 0 and in reverse for any other mode, with
 * reversed() returning the opposite shared instance.
 */
package comparators

import java.util.Comparator

class NaturalOrder(@JvmField val mode: Int) : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return when (this.mode) {
            0 -> a.compareTo(b)
            else -> b.compareTo(a)
        }
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return when (this.mode) {
            0 -> DESCENDING
            else -> ASCENDING
        }
    }

    companion object {
        @JvmField
        val ASCENDING = NaturalOrder(0)

        @JvmField
        val DESCENDING = NaturalOrder(1)
    }
}
