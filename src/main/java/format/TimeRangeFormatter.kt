package format

import android.content.Context
import norvinia.cryptoplay.R

/** Time spans as the screens show them. */
object TimeRangeFormatter {
    /** The wait until an item can be played, [seconds] from now: "Available in 1 h 05 min". */
    @JvmStatic
    fun formatAvailableIn(context: Context, seconds: Long): String =
        context.getString(R.string.available_in, seconds / 3600, seconds % 3600 / 60)
}
