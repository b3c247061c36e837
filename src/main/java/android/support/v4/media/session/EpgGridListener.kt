package android.support.v4.media.session

import norvinia.cryptoplay.ui.epg.EPGFragment
import norvinia.cryptoplay.ui.epg.EpgAction
import norvinia.cryptoplay.ui.main.MainActivity
import org.joda.time.format.DateTimeFormatter

/**
 * The grid's listener: the EPGFragment, its MainActivity and the day title format.
 * [onDayShown] is told the time the grid shows when the day under it changes, and marks that day.
 */
class EpgGridListener(
    @JvmField val fragment: EPGFragment,
    @JvmField val activity: MainActivity,
    @JvmField val dayFormat: DateTimeFormatter
) : EpgAction {

    /**
     * print formats the epoch-millisecond time in the formatter's zone, so that zone decides which
     * day the title names.
     */
    fun onDayShown(time: Long) = fragment.setDayTitle(dayFormat.print(time), false)
}
