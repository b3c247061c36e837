/*
 * Orders values of several kinds with one comparator whose integer type picks both the class the
 * arguments are cast to and the rule applied. The kinds are format bitrates, integers with -1
 * first, lists compared by their maximum or first element, Timing pairs, Score fields, EPG events
 * by start time, channels by assetOrder, and byte arrays. Case 4 builds on cases 6 and 7 by
 * creating new comparators of those types to pick each list's maximum. Casts are unchecked, so
 * arguments of the wrong class throw ClassCastException.
 */
package app.events

import com.google.common.collect.ComparisonChain
import com.google.common.collect.Ordering

import norvinia.cryptoplay.data.network.model.EPGChannel
import norvinia.cryptoplay.data.network.model.EPGEvent

import androidx.media3.common.Format

import app.scoring.Score

import java.util.Collections
import java.util.Comparator

/**
 * Comparator whose ordering is selected by [type].
 */
class  SortComparator(@JvmField val type:Int) :Comparator<Any>{
    override fun compare(p0: Any?, p1: Any?): Int {
        return when (type) {

            // Higher bitrate sorts first.
            0 -> (p1 as Format).bitrate - (p0 as Format).bitrate
            // Example: sorting 3, -1, 1 gives -1, 1, 3, and two -1 values compare equal.
            1 -> {
                val first = p0 as Int
                val second = p1 as Int
                // -1 sorts before every other value
                when {
                    first == -1 -> if (second == -1) 0 else -1
                    second == -1 -> 1
                    else -> first - second
                }
            }
            // Each list is reduced to its natural maximum by Collections.max, which throws on an
            // empty list, and only those maxima are compared.
            3 -> {
                val max = Collections.max((p0 as List<Version>))
                val max1 = Collections.max((p1 as List<Version>))

                max.compareWith(max1)
            }
            4 -> {
                val list = p0 as List<Timing>
                val list1 = p1 as List<Timing>
                // Lists rank first by their greatest Timing under case 6, then by size, then by
                // their greatest Timing under case 7; each later step counts only when the earlier
                // ones tie.
                val chain = ComparisonChain.start().compare(Collections.max(list, SortComparator(6)), Collections.max(list1, SortComparator(6)), SortComparator(6))
                    .compare(list.size, list1.size)
                val best = Collections.max(list, SortComparator(7))
                val best1 = Collections.max(list1, SortComparator(7))
                chain.compare(best, best1, SortComparator(7)).result()
            }
            5 -> {
                // Only the first element of each list is compared, so both lists must be
                // non-empty.
                val b = (p0 as List<Chunk>)[0]
                b.compareWith((p1 as List<Chunk>)[0])
            }
            6 -> Timing.compare(p0 as Timing, p1 as Timing)
            7 -> {

                var j: Ordering<Int>?
                val t1 =(p0 as Timing)
                val t2=(p1 as Timing)
                // The direction for end and start depends on the first argument alone: ascending
                // when it is primary and forward, descending otherwise.
                j = if (t1.isPrimary && t1.isForward) {
                    Orders.VALUE_ORDERING
                } else {
                    Orders.VALUE_ORDERING.reverse()
                }
                var c: ComparisonChain = ComparisonChain.start()
                       // When the first Timing's rule is descending, start is compared in reverse
                       // before end and so takes priority; otherwise end decides first and start
                       // breaks ties.
                       if (t1.rule.descending)  {
                            // compare starts in reverse order first
                            c = c.compare(t1.start, t2.start, Orders.VALUE_ORDERING.reverse())
                       }

                        c.compare(t1.end, t2.end, j)
                              .compare(t1.start, t2.start, j)
                              .result()

            }
          9->
            (p0 as Score).weight.compareTo((p1 as Score).weight)
          // Cases 11, 12 and 19 all order events by ascending startTime.
          11->
            (p0 as EPGEvent).startTime.compareTo( (p1 as EPGEvent).startTime)
          12->
            (p0 as EPGEvent).startTime.compareTo( (p1 as EPGEvent).startTime)
          19->
            (p0 as EPGEvent).startTime.compareTo( (p1 as EPGEvent).startTime)
            // Cases 13 to 18 and 20 to 28, like every type with no case of its own, order channels
            // by ascending assetOrder.
            13->
                (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
          14->
            (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
          15->
            (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
          16->
            (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
          17->
            (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
          18->
            (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
          20->
            (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
          21->
            (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
          22->
            (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
          23->
            (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
          24->
            (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
          25->
            (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
          26->
            (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
          27->
            (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
          28->
            (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
            // Ascending by value: a Score of value 2 against one of value 5 yields -3.
            8 -> (p0 as Score).value - (p1 as Score).value
            // Ordered by the order field of each list's first Track, so both lists must be
            // non-empty.
            2 -> Integer.compare((p0 as List<Track>)[0].order, (p1 as List<Track>)[0].order)
            10 ->
            {
                // Example: [1,2] against [1,5] returns 2-5 = -3, and [9] against [1,1] returns 1-2
                // = -1 because length is checked before content; bytes are compared as signed
                // values.
                when {
                    (p0 as ByteArray).size == (p1 as ByteArray).size -> {
                        // the first differing byte decides
                        for (i in (p0 as ByteArray).indices) {
                            if (p0[i] != p1[i]) return ((p0 as ByteArray)[i] - (p1 as ByteArray)[i])
                        }
                        0
                    }
                    // shorter arrays sort first, regardless of content
                    else ->
                        (p0 as ByteArray).size - (p1 as ByteArray).size
                }

            }
            else-> (p0 as EPGChannel).assetOrder.compareTo( (p1 as EPGChannel).assetOrder)
        }
    }
}
