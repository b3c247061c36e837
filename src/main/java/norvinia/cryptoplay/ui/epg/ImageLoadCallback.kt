/*
 * Handles Glide image-load results for several list adapters, with the constructor's type choosing
 * how the three untyped references are cast. On success only type 1 acts, making the event image
 * visible, and Glide still applies the image. On failure each branch starts from its adapter's
 * default alternative background and text colors, replaces either with the item's own hex color
 * when that is non-null, and puts what a_2.b returns for a name and those colors into the row's
 * icon view. A type paired with objects of other classes throws ClassCastException at the first
 * cast.
 */
package norvinia.cryptoplay.ui.epg

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.a_2
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.EPGTripleEvent
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.home.HomeAdapter
import norvinia.cryptoplay.ui.home.HomeChildAdapter
import norvinia.cryptoplay.ui.player.ChannelViewHolder
import norvinia.cryptoplay.ui.player.EventListAdapter
import norvinia.cryptoplay.ui.record.RecordParentItemAdapterV2
import norvinia.cryptoplay.ui.record.RecordParentItemDataBindingHolder

/**
 * The fields hold different classes for each type, so the caller must pass a matching set; for
 * example, type 0 expects a ChannelViewHolder2, its EpgAdapter and the target ImageView.
 */
class ImageLoadCallback(val holder: Any?, val type: Int, val uiResponse: Any?, val itemView: Any?) :
    RequestListener<Drawable> {
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        when (type) {
            0 -> {

            }
            1 -> {
                // Type 1 passes an EventViewHolder as itemView; its iv_event is looked up without
                // a null check, so the row layout must contain that id.
                val itemView = itemView as EventViewHolder
                itemView.itemView.findViewById<ImageView>(R.id.iv_event).visibility = View.VISIBLE
            }

            2 -> {

            }
            3 -> {

            }
            4 -> {

            }
            else -> {

            }
        }
        // Returning false lets Glide go on and set the loaded drawable on the target.
        return false
    }

    // On a failed load, shows a drawable generated from the name in the fallback colors instead.
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        // Expected classes per type, as holder, uiResponse and itemView: 1 takes
        // TripleEventsAdapter, EPGTripleEvent and EventViewHolder; 2 and 3 take HomeAdapter,
        // HomeChildItem, and an ImageView or a HomeChildAdapter; 4 takes EventListAdapter,
        // ChannelDetailsResponse and ChannelViewHolder; any other value takes
        // RecordParentItemAdapterV2, RecordParentItemDataBindingHolder and ImageView.
        when (type) {
            0 -> {
                val holder = holder as ChannelViewHolder2
                // channeldata is lateinit, so the holder must have been bound to a channel before
                // a failure arrives, or this line throws.
                Log.d("IconGridAdapter", "onLoadFailed: ${holder.channeldata.iconUrl} ${holder.channeldata.name} $e $model")
                val uiResponse = uiResponse as EpgAdapter
                // Color.parseColor takes #RRGGBB or #AARRGGBB, so "#FF0000" becomes 0xFFFF0000; it
                // throws IllegalArgumentException on any other text, including the config
                // defaults.
                var bgcolor = Color.parseColor(uiResponse.uiResponse.defaultHexColorBackgroundColorAlternative)
                var textcolor = Color.parseColor(uiResponse.uiResponse.defaultHexColorTextColorAlternative)
                // A non-null per-channel color wins over the default, and each of the two colors
                // is overridden on its own.
                holder.channeldata.iconUrlAlternativeBackgroundColor?.let {
                    bgcolor = Color.parseColor(it)
                }
                holder.channeldata.iconUrlAlternativeTextColor?.let {
                    textcolor = Color.parseColor(it)
                }
                val drawable = a_2.b(holder.channeldata.name, bgcolor, textcolor, (uiResponse.context))
                val itemView = itemView as ImageView
                itemView.setImageDrawable(drawable)
            }
            1 -> {
                val holder = holder as TripleEventsAdapter
                var bgcolor = Color.parseColor(holder.ui.defaultHexColorBackgroundColorAlternative)
                var textcolor = Color.parseColor(holder.ui.defaultHexColorTextColorAlternative)
                val uiResponse = uiResponse as EPGTripleEvent
                uiResponse.epgchannel?.AlternativeBackgroundColor?.let {
                    bgcolor = Color.parseColor(it)
                }
                uiResponse.epgchannel?.AlternativeTextColor?.let {
                    textcolor = Color.parseColor(it)
                }

                // The colors tolerate a missing epgchannel through safe calls, but the name is
                // asserted non-null, so a null channel or name throws NullPointerException here.
                val drawable = a_2.b(uiResponse.epgchannel?.name!!, bgcolor, textcolor, holder.context)
                val itemView = itemView as EventViewHolder
                val ivIcon = itemView.itemView.findViewById<ImageView>(R.id.iv_event)
                // If the row has no iv_event view, the drawable is skipped instead of failing.
                ivIcon?.let {
                    ivIcon.setImageDrawable(drawable)
                }
            }

            2 -> {
                val holder = holder as HomeAdapter
                var bgcolor = Color.parseColor(holder.uiResponse.defaultHexColorBackgroundColorAlternative)
                var textcolor = Color.parseColor(holder.uiResponse.defaultHexColorTextColorAlternative)
                val uiResponse = uiResponse as HomeChildItem
                uiResponse.parentIconUrlAlternativeBackgroundColor?.let {
                    bgcolor = Color.parseColor(it)
                }
                uiResponse.parentIconUrlAlternativeTextColor?.let {
                    textcolor = Color.parseColor(it)
                }

                // With no parent channel name, the image view keeps whatever it showed before.
                if (uiResponse.parentChannelName != null) {
                    val drawable = a_2.b(uiResponse.parentChannelName!!, bgcolor, textcolor, holder.context)
                    val itemView = itemView as ImageView
                    itemView.setImageDrawable(drawable)
                }
            }

            3 -> {
                val holder = holder as HomeAdapter
                var bgcolor = Color.parseColor(holder.uiResponse.defaultHexColorBackgroundColorAlternative)
                var textcolor = Color.parseColor(holder.uiResponse.defaultHexColorTextColorAlternative)
                // Unlike type 2, this branch reads the item's own icon colors and title rather
                // than the parent channel fields.
                val uiResponse = uiResponse as HomeChildItem
                uiResponse.iconUrlAlternativeBackgroundColor?.let {
                    bgcolor = Color.parseColor(it)
                }
                uiResponse.iconUrlAlternativeTextColor?.let {
                    textcolor = Color.parseColor(it)
                }

                val drawable = a_2.b(uiResponse.title, bgcolor, textcolor, holder.context)
                // Here itemView is a HomeChildAdapter, and the drawable goes into the iv_preview
                // view of its own itemView.
                val itemView = itemView as HomeChildAdapter
                itemView.itemView.findViewById<ImageView>(R.id.iv_preview).setImageDrawable(drawable)
            }

            4-> {
                val holder = holder as EventListAdapter
                var bgcolor = Color.parseColor(holder.ui.defaultHexColorBackgroundColorAlternative)
                var textcolor = Color.parseColor(holder.ui.defaultHexColorTextColorAlternative)
                val uiResponse = uiResponse as ChannelDetailsResponse
                uiResponse.iconUrlAlternativeBackgroundColor?.let {
                    bgcolor = Color.parseColor(it)
                }
                uiResponse.iconUrlAlternativeTextColor?.let {
                    textcolor = Color.parseColor(it)
                }

                val drawable = a_2.b(uiResponse.name, bgcolor, textcolor, holder.context)
                val itemView = itemView as ChannelViewHolder
                itemView.itemView.findViewById<ImageView>(R.id.iv_event).setImageDrawable(drawable)
            }

            else -> {
                // Every type outside 0 to 4, for example 5 or -1, lands here.
                val holder = holder as RecordParentItemAdapterV2
                var bgcolor = Color.parseColor(holder.ui.defaultHexColorBackgroundColorAlternative)
                var textcolor = Color.parseColor(holder.ui.defaultHexColorTextColorAlternative)
                val uiResponse = uiResponse as RecordParentItemDataBindingHolder
                // The colors and name come from the parent channel fields of the item held by the
                // data binding holder; a null parentChannelName throws.
                uiResponse.item.parentIconUrlAlternativeBackgroundColor?.let {
                    bgcolor = Color.parseColor(it)
                }
                uiResponse.item.parentIconUrlAlternativeTextColor?.let {
                    textcolor = Color.parseColor(it)
                }

                // The drawable goes into the image view that failed to load (the channel icon).
                val drawable = a_2.b(uiResponse.item.parentChannelName!!, bgcolor, textcolor, (itemView as ImageView).context)
                itemView.setImageDrawable(drawable)
            }

        }
        // The failure is handled here, so Glide leaves the drawn tile in place.
        return true
    }


}
