package f1

/** A library value that EpgComparator's mode 11 (an R8-merged library comparator) orders by [b], largest first. */
class d(@JvmField val b: Int)
