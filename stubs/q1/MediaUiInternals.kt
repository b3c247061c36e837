package q1

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.R
import androidx.recyclerview.widget.RecyclerView

/*
 * media3-ui classes that the library keeps private, as the R8 copies of its code in the app reach
 * them (OptionListAdapter's settings mode, EpgComparator's modes 19 and 20): the fields the copies
 * read (SettingViewHolder under media3's own names, SpanInfo under the names the copies use).
 */

/** PlayerControlView.SettingViewHolder: a settings row with main text, sub text and icon. */
class SettingViewHolder(val control: PlayerControlView, view: View) : RecyclerView.ViewHolder(view) {
    @JvmField val mainTextView: TextView = view.findViewById(R.id.exo_main_text)
    @JvmField val subTextView: TextView = view.findViewById(R.id.exo_sub_text)
    @JvmField val iconView: ImageView = view.findViewById(R.id.exo_icon)
}

/** SpannedToHtmlConverter.SpanInfo: a span's start (a), end (b), opening tag (c) and closing tag (d). */
class F_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: String, @JvmField val d: String)
