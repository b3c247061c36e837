/*
 * Feeds the player's channel list to a RecyclerView, where each row shows a channel's logo, name,
 * current program title and description, plus an age label when parental control locks the channel
 * or its program. Callers fill channels, set dataLoaded and selectedChannelId, then call refresh.
 * Until dataLoaded is true, the list reports no rows and binding does nothing. Each row is a
 * ChannelViewHolder inflated from one layout, fed the selected flag and parental control state
 * through data binding, with its logo loaded by Glide.
 */
package norvinia.cryptoplay.ui.player

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.epg.ImageLoadCallback
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider

class EventListAdapter(
    val context: Context,
    private val parentalControlService: ParentalControlProvider
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order; the position passed to onBindViewHolder indexes this list directly.
     */
    val channels = arrayListOf<ChannelDetailsResponse>()
    val glideOptions = com.bumptech.glide.a_2(7)


    var itemClickListener: PlayerCallback? = null
    var uiResponse: UiResponse? = null
    /**
     * Gate for the whole adapter: while false, getItemCount returns 0 and rows are not bound, even
     * if channels holds entries.
     */
    var dataLoaded = false
    /**
     * Compared with each channel's id to mark the selected row.
     */
    var selectedChannelId = 0
    // PlayerActivity's names for the same fields.
    var eventListItemCallback by ::itemClickListener
    var ui: UiResponse
        get() = uiResponse!!
        set(value) { uiResponse = value }
    var selectedChannel by ::selectedChannelId
    var selectedIndex by ::selectedChannelId
    var hasData by ::dataLoaded
    val items get() = channels
    fun refresh() = notifyDataSetChanged()

    override fun getItemCount(): Int {
        return if (dataLoaded) channels.size else 0

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ChannelViewHolder && dataLoaded) {
            val channel = channels[position]
            val isSelected = channel.id == selectedChannelId

            val binding = holder.binding
            if (binding != null) {
                // The adapter's context must be a LifecycleOwner, or this cast throws
                // ClassCastException.
                binding.setLifecycleOwner(context as LifecycleOwner)
                // 13 and 10 are the layout's data binding variable ids
                binding.setVariable(13, isSelected)
                binding.setVariable(10, parentalControlService.stateHolder)
                // Forces the bindings to apply now, so the row shows the new values before it is
                // drawn rather than on a later frame.
                binding.executePendingBindings()
            }
            holder.channel = channel
            val adapter = holder.listener

            // 5dp corner radius for the channel logo background
            val cornerRadius = (5 * Resources.getSystem().displayMetrics.density).toInt()
            // A fresh drawable on each bind, so one channel's background color never carries over
            // to a recycled row.
            val drawable = GradientDrawable()
            drawable.cornerRadius = cornerRadius.toFloat()
            if (channel.iconUrlAlternativeBackgroundColor != null) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
                drawable.setColor(Color.parseColor(channel.iconUrlAlternativeBackgroundColor))
            } else {
                // With no color given, the logo background is fully transparent.
                drawable.setColor(Color.parseColor("#00000000"))
            }

            val itemView = holder.itemView
            itemView.findViewById<ImageView>(2131427887).background = drawable
            itemView.findViewById<TextView>(2131428445).text = channel.name

            // Title and description come from the current program only when it has a title;
            // otherwise the title is blanked and a fixed string resource fills the description.
            if (channel.currentProgram != null && channel.currentProgram?.title != null) {
                itemView.findViewById<TextView>(2131428466)?.text = channel.currentProgram?.title
                itemView.findViewById<TextView>(2131428435).text = channel.currentProgram?.description
            } else {
                itemView.findViewById<TextView>(2131428466)?.text = ""
                val description = itemView.findViewById<TextView>(2131428435)
                description.text = ContextCompat.getString(description.context, 2132083122)
            }

            val ageView = itemView.findViewById<TextView>(2131427343)
            // Hidden on every bind so a recycled row keeps no label from its last channel; the
            // program check runs after the channel check, so when both are locked the program's
            // age text is the one shown.
            ageView.visibility = View.GONE
            val parentalControl = adapter.parentalControlService
            if (channel.shouldShowLocked(parentalControl.providerLevel)) {
                ageView.visibility = View.VISIBLE
                ageView.text = channel.maxAgeRestrictionToStringNew
            }
            if (channel.currentProgram?.shouldShowLocked(parentalControl.providerLevel) == true) {
                ageView.visibility = View.VISIBLE
                ageView.text = channel.currentProgram?.maxAgeRestrictionToStringNew
            }

            val itemContext = itemView.context
            if (itemContext != null) {
                // The logo is cached on disk as source data, and the fixed signature becomes part
                // of Glide's cache key; ImageLoadCallback is told how the load ends.
                Glide.with(itemContext)
                    .load(channel.iconUrl)
                    .centerInside()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .signature(ObjectKey("1.4.4-Demo-133"))
                    .listener(ImageLoadCallback(adapter, 4, channel, holder))
                    .into(itemView.findViewById<ImageView>(2131427887))
            }
        }
    }

    /**
     * viewType is ignored; every row uses the same layout, inflated unattached so RecyclerView can
     * attach it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_event_panel_v3,
            parent, false)

        return ChannelViewHolder(this, view)
    }


}
