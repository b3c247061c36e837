/*
 * Timber tree that sends warnings and errors to Firebase Crashlytics as custom keys plus a log
 * line, dropping VERBOSE, DEBUG and INFO.
 */
package norvinia.cryptoplay.utility

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {

    private val crashlytics: FirebaseCrashlytics

    init {
        crashlytics = FirebaseCrashlytics.getInstance()
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        when (priority) {
            Log.VERBOSE, Log.DEBUG, Log.INFO -> return
        }

        crashlytics.setCustomKey("priority", priority.toString())

        tag?.let { crashlytics.setCustomKey("tag", it) }

        crashlytics.setCustomKey("message", message)
        if (t == null) {
            val warning = "W:$message"
            crashlytics.log(warning)
        } else {
            // E.g. message "fail" with an IOException that has no message, at priority 6
            // (Log.ERROR), logs E:fail,java.io.IOException,6.
            val error = "E:$message,$t,$priority"
            crashlytics.log(error)
        }
    }
}
