/*
 * Binds option lists for popups in one of two modes, chosen by which constructor is used. Mode 0
 * shows plain rows from item_select_option in the UI's alternative text colour. Mode 1 shows
 * LanguageOption rows from item_debug_option with a title, a hint line and a tick. Each bound row
 * gets a SwitchClickListener that carries this adapter, the row's position and the mode, and that
 * listener reads items and listener back from here to report the tap.
 */
package norvinia.cryptoplay.utility

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.UiResponse
import java.util.Locale

class OptionsAdapter : ArrayAdapter<Any> {
    val items: List<Any>
    val mode: Int
    /**
     * Stored with its type erased. SwitchClickListener casts it back to (String, Int) -> Unit in
     * mode 1 and to a one-argument function in mode 0, so the constructor used decides which cast
     * holds.
     */
    val listener: Function<*>
    val ui: UiResponse

    constructor(
        context: Context,
        items: List<Any>,
        listener: (String, Int) -> Unit,
        ui: UiResponse,
    ) : super(
        context,
        R.layout.item_debug_option, android.R.id.text1, items
    ) {
        mode = 1
        this.items = items
        this.listener = listener
        this.ui = ui
    }

    /**
     * No text view id is given, so ArrayAdapter treats the whole item_select_option row as the
     * TextView to fill.
     */
    constructor(
        context: Context,
        items: List<Any>,
        listener: (String) -> Unit,
        ui: UiResponse,
    ) : super(
        context,
        R.layout.item_select_option, items
    ) {
        mode = 0
        this.items = items
        this.listener = listener
        this.ui = ui
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup,
    ): View {
        var result: View

        when (mode) {
            0 -> {
                result = super.getView(position, convertView, parent)
                val text = result.findViewById<TextView>(android.R.id.text1)
                text.setTextColor(Color.parseColor(ui.defaultHexColorTextColorAlternative))
                result.setOnClickListener(SwitchClickListener(this, position, 0))
            }
            else -> {
                result = super.getView(position, convertView, parent)
                // Mode 1 expects every item to be a LanguageOption; any other type throws
                // ClassCastException here.
                val item = getItem(position) as LanguageOption?
                val title = result.findViewById<TextView>(android.R.id.text1)
                val checked = result.findViewById<ImageView>(R.id.checked)
                title.setTextColor(Color.parseColor(ui.defaultHexColorTextColorAlternative))
                val sub = result.findViewById<TextView>(android.R.id.text2)
                // Rows are recycled through convertView, so the hint and the tick are set again on
                // every bind rather than keeping an earlier row's values.
                sub.text = ""
                if (item != null) {
                    // Labels wrapped in underscores are fixed choices shown with string resources;
                    // any other label is read as a language code.
                    when (item.label) {
                        "_off_" -> title.text =
                            result.resources.getString(R.string.player_subtitle_off)
                        "_last_" -> {
                            title.text = result.resources.getString(R.string.player_subtitle_last)
                            sub.text = result.resources.getString(R.string.player_subtitle_last_hint)
                        }
                        "_sys_" -> title.text = result.resources.getString(R.string.player_subtitle_sys)
                        "_app_" -> {
                            title.text = result.resources.getString(R.string.player_subtitle_app)
                            sub.text = result.resources.getString(R.string.player_subtitle_app_hint)
                        }
                        else -> {
                            // The title names the language in that language and the hint names it
                            // in the device language, each with its first letter upper-cased. For
                            // label "de" on an English device this gives "Deutsch" over "German".
                            val locale = Locale.getDefault()
                            val lang = Locale(item.label)
                            val langNative = lang.getDisplayLanguage(lang)
                            val langLocal = lang.getDisplayLanguage(locale)

                            title.text = langNative.substring(0, 1).uppercase(Locale.ROOT) + langNative.substring(1)
                            sub.text = langLocal.substring(0, 1).uppercase(Locale.ROOT) + langLocal.substring(1)
                        }
                    }
                    if (item.checked) {
                        checked.visibility = View.VISIBLE
                    } else {
                        checked.visibility = View.GONE
                    }
                }
                result.setOnClickListener(SwitchClickListener(this, position, 1))
            }
        }
        return result
    }
}
