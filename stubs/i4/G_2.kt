package i4

/** A library key-value entry that EpgComparator's mode 13 (an R8-merged library comparator) orders by key [a]. */
class G_2(@JvmField val a: String, @JvmField val b: String)
