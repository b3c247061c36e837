package norvinia.cryptoplay.ui.epg

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerControlView
import androidx.recyclerview.widget.RecyclerView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.UiResponse
import q1.SettingViewHolder
import timber.log.Timber
import java.util.ArrayList

/**
 * Two modes, chosen by constructor. Mode 0 shows a list of strings, and owner holds the selected
 * option. Mode 1 shows titles with icons, and owner is the player control. viewType is fixed per
 * instance, so each method branches on it rather than on the view type RecyclerView passes in.
 */
class OptionListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    val viewType: Int
    val items: Any
    var owner: Any

    constructor() {
        viewType = 0
        items = ArrayList<String>()
        owner = ""
    }

    constructor(owner: PlayerControlView, titles: Array<out String>, icons: Array<out Drawable?>) {
        viewType = 1
        this.owner = owner
        this.titles = titles
        // Subtitles line up with titles by index. They start all null, so every subtitle view
        // stays hidden until extra is replaced.
        extra = arrayOfNulls<String>(titles.size)
        this.items = icons
    }

    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> (items as ArrayList<*>).size
            else -> titles!!.size
        }
    }

    /**
     * In mode 1 the row position doubles as its id.
     */
    override fun getItemId(i: Int): Long {
        return when (viewType) {
            1 -> i.toLong()
            else -> super.getItemId(i)
        }
    }

    var titles: Array<out String>? = null
    var extra: Any? = null

    /** Mode 0: the screen whose onDaySelected a row click calls (ClickDispatcher case 1). */
    var callback: Any? = null

    /** Mode 0: the row of the selected option, -1 when none is. */
    val selectedPosition: Int get() = (items as ArrayList<*>).indexOf(owner)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                if (holder is ChannelViewHolder) {
                    val option = (items as ArrayList<String>)[position]

                    // A row counts as selected only when its text equals owner exactly.
                    val isSelected = option == owner
                    val binding = holder.binding
                    binding?.setVariable(4, option)
                    binding?.setVariable(13, isSelected)
                    binding?.executePendingBindings()
                    holder.categoryName = option

                    // MAGENTA stays when the configured hex string is null or blank. RED is used
                    // only when the string is present but Color.parseColor rejects it.
                    var color = Color.MAGENTA // Kept when no color is configured
                    var v = holder.itemView

                    if (isSelected) {

                        val titleView: TextView = v.findViewById(R.id.option_list_item_title)

                        // In mode 0, extra must hold a UiResponse by the time rows are bound, or
                        // this cast throws.
                        val rawColor = (extra as UiResponse).defaultHexColorMainColor

                        // 1. Check if the hex color is blank or null
                        if (rawColor.isNullOrBlank()) {
                            Timber.w("SetAndCheckColor error2")
                        }
                        else {
                            // 2. Try to parse the hex color
                            try {
                                color = Color.parseColor(rawColor)
                            } catch (e: IllegalArgumentException) {
                                // Handle invalid color string
                                Timber.e(e, "SetAndCheckColor error1")
                                color = Color.RED // Default red if color is invalid
                            }
                        }
                        titleView.setTextColor(color)
                    }
                    else {
                        val titleView: TextView = v.findViewById(R.id.option_list_item_title)

                        val rawColor = (extra as UiResponse).defaultHexColorWhite

                        // 1. Check if the hex color is blank or null
                        if (rawColor.isNullOrBlank()) {
                            Timber.w("SetAndCheckColor error2")
                        }
                        else {

                            // 2. Try to parse the hex color
                            try {
                                color = Color.parseColor(rawColor)
                            } catch (e: IllegalArgumentException) {
                                // Handle invalid color string
                                Timber.e(e, "SetAndCheckColor error1")
                                color = Color.RED // Default red if color is invalid
                            }

                        }
                        titleView.setTextColor(color)
                    }
                }
            }
            else -> {
                val h = holder as SettingViewHolder

                // Disabled rows are shrunk to 0x0 instead of being removed, so positions keep
                // matching the titles, subtitles and icons arrays.
                if (isItemEnabled(position)) {
                    // set visible
                    h.itemView.layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                else {
                    // set gone
                    h.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
                }

                val title: String = titles!![position]
                h.mainTextView.setText(title)
                val subtitle: String? = (extra as Array<out String?>)[position]
                val subtitleView: TextView = h.subTextView
                if (subtitle == null) {
                    subtitleView.visibility = View.GONE
                } else {
                    subtitleView.visibility = View.VISIBLE
                    subtitleView.setText(subtitle)
                }
                val icon: Drawable? = (items as Array<out Drawable?>)[position]
                val iconView: ImageView = h.iconView
                if (icon == null) {
                    iconView.visibility = View.GONE
                    return
                }
                iconView.visibility = View.VISIBLE
                iconView.setImageDrawable(icon)
                return
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {

                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_day, viewGroup, false)

                return ChannelViewHolder(this, view)
            }
            else -> {

                // Mode 1 inflates with the player control's context, so owner must be one here.
                val controlView = owner as PlayerControlView
                val view = LayoutInflater.from(controlView.context)
                    .inflate(R.layout.item_opt_list, viewGroup, false)

                return SettingViewHolder(controlView, view)
            }
        }
    }

    /**
     * Every row is disabled while the control's player is null. Rows 0 and 1 also depend on checks on
     * the player's commands, and all later rows are always enabled.
     */
    fun isItemEnabled(index: Int): Boolean {
        val player = (owner as PlayerControlView).player
            ?: return false
        return when (index) {
            0 -> {
                (player as Player).isCommandAvailable(13)
            }
            1 -> {
                (player as Player).isCommandAvailable(30) && (player as Player).isCommandAvailable(29)
            }
            else -> {
                true
            }
        }
    }
}
