package android.support.v4.media.session

import norvinia.cryptoplay.ui.epg.EPGFragment
import norvinia.cryptoplay.ui.epg.EpgAction
import org.joda.time.format.DateTimeFormatter

/**
 * The grid's listener: [s] is the EPGFragment, [y] its MainActivity, [z] the day title format.
 * I is told the time the grid shows when the day under it changes, and marks that day.
 */
class x_2(@JvmField val s: Any, @JvmField val y: Any, @JvmField val z: Any) : EpgAction {

    fun I(time: Long) = (s as EPGFragment).setDayTitle((z as DateTimeFormatter).print(time), false)
}
