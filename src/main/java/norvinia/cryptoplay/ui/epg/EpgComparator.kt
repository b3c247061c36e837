/*
 * Orders mixed model objects for sorting, with the constructor's mode picking the expected type
 * and the key to compare. Each call casts both arguments to that type and compares one key, or a
 * chain of keys where later keys only break ties. Modes 0, 2, 6 and 7 share one rule, ordering
 * events by start time, as do 4, 5 and 9, which order channel details by asset order; modes 12, 14
 * and 15 sort files.
 */
package norvinia.cryptoplay.ui.epg

import norvinia.cryptoplay.data.network.model.CategoryResponse
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.EPGChannel
import norvinia.cryptoplay.data.network.model.EPGChannelLogo
import norvinia.cryptoplay.data.network.model.EPGEvent

import androidx.media3.exoplayer.dash.manifest.BaseUrl

import java.io.File
import java.util.Comparator

class EpgComparator(val mode: Int) : Comparator<Any> {

    /**
     * Both arguments are cast before any comparison, so an element of another type throws
     * ClassCastException and a null other also fails its cast.
     */
    override fun compare(current: Any, other: Any?): Int {
        when (mode) {
            0 -> {
                // Earlier start times sort first; equal ones return 0, so a stable sort keeps
                // their input order.
                val c = (current as EPGEvent).startTime
                val o = (other as EPGEvent).startTime
                return c.compareTo(o)
            }
            1 -> {
                val c = (current as EPGChannelLogo).channelId
                val o = (other as EPGChannelLogo).channelId
                return c.compareTo(o)
            }
            2 -> {
                val c = (current as EPGEvent).startTime
                val o = (other as EPGEvent).startTime
                return c.compareTo(o)
            }
            3 -> {
                val c = (current as CategoryResponse).categoryOrder
                val o = (other as CategoryResponse).categoryOrder
                return c.compareTo(o)
            }
            4 -> {
                val c = (current as ChannelDetailsResponse).assetOrder
                val o = (other as ChannelDetailsResponse).assetOrder
                return c.compareTo(o)
            }
            5 -> {
                val c = (current as ChannelDetailsResponse).assetOrder
                val o = (other as ChannelDetailsResponse).assetOrder
                return c.compareTo(o)
            }
            6 -> {
                val c = (current as EPGEvent).startTime
                val o = (other as EPGEvent).startTime
                return c.compareTo(o)
            }
            7 -> {
                val c = (current as EPGEvent).startTime
                val o = (other as EPGEvent).startTime
                return c.compareTo(o)
            }
            8 -> {
                val c = (current as EPGChannel).assetOrder
                val o = (other as EPGChannel).assetOrder
                return c.compareTo(o)
            }
            9 -> {
                val c = (current as ChannelDetailsResponse).assetOrder
                val o = (other as ChannelDetailsResponse).assetOrder
                return c.compareTo(o)
            }
            10 -> {
                val c = (current as EPGEvent).channelId
                val o = (other as EPGEvent).channelId
                return c.compareTo(o)
            }
            11 -> {
                // Descending
                val c = (current as f1.d).b
                val o = (other as f1.d).b
                return o.compareTo(c)
            }
            12 -> {
                // Newest first
                val c = (current as File).lastModified()
                // File.lastModified gives 0 for a missing or unreadable file, so with the swapped
                // operands such files sort last.
                val o = (other as File).lastModified()
                return o.compareTo(c)
            }
            13 -> {
                val c = (current as i4.G_2).a
                val o = (other as i4.G_2).a
                return c.compareTo(o)
            }
            14 -> {
                // Descending by name
                val c = (current as File).name
                val o = (other as File).name
                // String comparison is by UTF-16 code unit and is case-sensitive, so descending
                // order puts "b.log" before "a.log" and also "a.log" before "Z.log", since 'a' is
                // 97 and 'Z' is 90.
                return o.compareTo(c)
            }
            15 -> {
                // Only the first l4.a_2.f characters count, so names sharing that prefix compare
                // equal; a name shorter than that makes substring throw
                // StringIndexOutOfBoundsException.
                val c = (current as File).name.substring(0, l4.a_2.f)
                val o = (other as File).name.substring(0, l4.a_2.f)
                return c.compareTo(o)
            }
            16 -> {
                val c = (current as m1.d).a.b
                val o = (other as m1.d).a.b
                return c.compareTo(o)
            }
            17 -> {
                val c = (current as m1.c_2).b
                val o = (other as m1.c_2).b
                return c.compareTo(o)
            }
            18 -> {
                val c = (current as BaseUrl)
                val o = (other as BaseUrl)
                // Sorts by priority ascending, using the service location only to break ties.
                val comparison = c.priority.compareTo(o.priority)
                return if (comparison == 0) c.serviceLocation.compareTo(o.serviceLocation) else comparison
            }
            19 -> {
                val c = (current as q1.F_2)
                val o = (other as q1.F_2)
                // Only b has swapped operands, so it sorts descending while ties fall to c and
                // then d in ascending order; b values of 5 and 3 put 5 first, and two elements
                // with b of 5 are ordered by c.
                var comparison = o.b.compareTo(c.b)
                if (comparison == 0) {
                    comparison = c.c.compareTo(o.c)
                    if (comparison == 0) {
                        comparison = c.d.compareTo(o.d)
                    }
                }
                return comparison
            }
            else -> {
                // Any mode outside 0 to 19 lands here; unlike mode 19 it starts from a and keeps
                // all three keys descending, so equal a values put the larger c first.
                val c = (current as q1.F_2)
                val o = (other as q1.F_2)
                var comparison = o.a.compareTo(c.a)
                if (comparison == 0) {
                    comparison = o.c.compareTo(c.c)
                    if (comparison == 0) {
                        comparison = o.d.compareTo(c.d)
                    }
                }
                return comparison
            }
        }
    }
}
