package logging

import android.util.Log

/** Logs a value after its message at debug level. */
object Logger {
    @JvmStatic
    fun logValue(value: Int, message: String, tag: String) {
        // The value is appended with no separator, so the message should end in one: "count: " and
        // 3 give "count: 3".
        Log.d(tag, message + value)
    }
}
