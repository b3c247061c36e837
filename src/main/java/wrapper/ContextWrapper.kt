package wrapper

import android.content.Context
import java.util.Locale

/**
 * Holds the app context and the UI words the server's dictionary sends, per locale (the settings
 * poll fills [localeStrings]). Contexts pass through [wrapContext] unchanged: replacing the words
 * inside views needs a ViewPump/Restring-style inflater, which is not served here.
 */
object ContextWrapper {
    /**
     * Reading instance before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var instance: Context
    /**
     * A LinkedHashMap keeps locales in insertion order.
     */
    private val strings = LinkedHashMap<Locale, MutableMap<String, String>>()

    /**
     * Returns the live map itself, so writes through it change what is held.
     */
    fun localeStrings(): MutableMap<Locale, MutableMap<String, String>> = strings

    fun wrapContext(context: Context): Context = context
}
