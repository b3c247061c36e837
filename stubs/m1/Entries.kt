package m1

/*
 * Library entries that EpgComparator's modes 16 and 17 (R8-merged library comparators) order:
 * d by its entry's [c_2.b], c_2 by [c_2.b].
 */
class c_2(@JvmField val b: Long)

class d(@JvmField val a: c_2)
