package timeutil

import org.joda.time.DateTime
import org.joda.time.Minutes

/**
 * The whole minutes from one time to another, e.g. 10:00 to 10:25 gives "25" (the player's
 * "minutes left" of a programme).
 */
object TimeRangeFormatter {
    @JvmStatic
    fun format(from: DateTime, to: DateTime): String = Minutes.minutesBetween(from, to).minutes.toString()
}
