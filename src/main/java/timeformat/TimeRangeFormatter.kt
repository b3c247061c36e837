package timeformat

import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.format.PeriodFormatterBuilder

/** The length of a time range in hours and minutes, e.g. "1h 05m". */
object TimeRangeFormatter {
    /**
     * Hours print only when nonzero, minutes always in two digits: 65 minutes gives "1h 05m", 5
     * minutes "05m".
     */
    private val formatter = PeriodFormatterBuilder().appendHours().appendSuffix("h ")
        .printZeroAlways().minimumPrintedDigits(2).appendMinutes().appendSuffix("m").toFormatter()

    @JvmStatic
    fun formatInterval(start: DateTime, end: DateTime): String = formatter.print(Period(start, end, PeriodType.time()))
}
