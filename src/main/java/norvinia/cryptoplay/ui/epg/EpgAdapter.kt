/*
 * Feeds a RecyclerView in one of two modes fixed at construction. When viewType is 0 it binds
 * ChannelDetailsResponse items into icon tiles whose logos load with Glide; otherwise it binds
 * SearchRow items as section titles and result rows. Both modes share the untyped items list, so
 * callers fill it with update in grid mode or updateSearchResults in search mode and never mix the
 * two. uiResponse supplies the hex colours for both modes and must be assigned before the first
 * bind. Search mode relies on getItemViewType tagging each row so onCreateViewHolder can pick the
 * matching holder.
 */
package norvinia.cryptoplay.ui.epg

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.SearchResponse
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.main.MainSimpleHolder
import norvinia.cryptoplay.ui.main.SearchAdapter
import norvinia.cryptoplay.ui.main.SearchHolder
import norvinia.cryptoplay.ui.main.SearchRow
import norvinia.cryptoplay.utility.PlaybackUpdateListener

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

// viewType 0 shows a grid of channel icons, 1 shows grouped search results
class EpgAdapter(
    val context: Context,
    val viewType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds ChannelDetailsResponse objects in grid mode and SearchRow objects in search mode.
     * onBindViewHolder casts each entry to the type its mode expects, so an entry of the other
     * type throws ClassCastException.
     */
    val items = ArrayList<Any>()

    val timeoutMillis = 3000

    /**
     * Set by updateSearchResults; because it is lateinit, reading it before the first search
     * throws.
     */
    lateinit var searchResponse: SearchResponse

    var helper: Any? = null

    /**
     * Read in both modes for hex colour strings, so it must be assigned before the first bind or
     * the lateinit access throws.
     */
    lateinit var uiResponse: UiResponse

    var lastUpdateTime: Long = 0L

    /** Grid mode: the icon grid, whose channel taps ClickDispatcher case 3 handles. */
    lateinit var playbackListener: PlaybackUpdateListener

    /** Grid mode: shows these channels (the caller notifies the change). */
    fun update(channels: List<ChannelDetailsResponse>) {
        // Replaces rather than appends, so the grid shows exactly the channels passed in.
        items.clear()
        items.addAll(channels)
    }

    init {
        // helper is filled only outside search mode and stays null when viewType is 1.
        if (viewType != 1) {
            helper = com.bumptech.glide.a_2(7)
        }
    }

    override
    fun getItemCount(): Int = items.size
    /**
     * Only search mode (viewType 1) tells rows apart: title rows report 1 and every other row
     * reports 2, which onCreateViewHolder maps to the separator and result holders. Other modes
     * fall back to the default 0. For items [TV title, result, result, VOD title, result] the
     * types are 1, 2, 2, 1, 2.
     */
    override fun getItemViewType(position: Int): Int {
        return when (viewType) {
            1 -> if ((items[position] as SearchRow).row_type === SearchAdapter.TYPE.TITLE) 1 else 2
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Branches on the adapter's mode field, while the inner check uses the parameter, which
        // shadows that field. Any non-zero mode whose row type is not 1 therefore gets a
        // SearchHolder.
        when (this.viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.icon_grid_item, parent, false)
                return ChannelViewHolder2(this, view)
            }

            else -> {
                android.util.Log.d("SearchAdapter", "onCreateViewHolder: " + viewType)
                if (viewType == 1) {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_search_row_separator, parent, false)
                    return MainSimpleHolder(view)
                } else {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_search_row, parent, false)
                    return SearchHolder(this, view)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (this.viewType == 0) {
            android.util.Log.d("IconGridAdapter", "onBindViewHolder: $position subject")
            if (holder is ChannelViewHolder2) {
                val channelData: ChannelDetailsResponse = items[position] as ChannelDetailsResponse
                android.util.Log.d(
                    "IconGridAdapter",
                    "onBindViewHolder: channeldata = $channelData"
                )
                // Binds the channel through data binding first, then records it on the holder,
                // because the Glide load below reads the URL from holder.channeldata.
                holder.binding?.setVariable(3, channelData)
                holder.binding?.executePendingBindings()
                holder.channeldata = channelData

                // The tile's child views are looked up on every bind rather than kept on the
                // holder.
                val itemView: View = holder.itemView
                val homeChildHolder = itemView.findViewById<ImageView>(R.id.home_child_item_logo)
                val homeChildItemNumber = itemView.findViewById<TextView>(R.id.home_child_item_number)
                val homeChildItemPartialLayout =
                    itemView.findViewById<ConstraintLayout>(R.id.home_child_partial_layout)
                val item = holder.owner

                // Prefer the channel's own background colour, fall back to the UI default
                if (channelData.iconUrlAlternativeBackgroundColor != null
                    && channelData.iconUrlAlternativeBackgroundColor != ""
                ) {
                    // Color.parseColor throws on a malformed string, so both the channel value and
                    // the UI default must be valid colour strings such as #RRGGBB.
                    homeChildItemPartialLayout.setBackgroundTintList(
                        ColorStateList.valueOf(
                            Color.parseColor(channelData.iconUrlAlternativeBackgroundColor)
                        )
                    )
                } else {
                    homeChildItemPartialLayout.setBackgroundTintList(
                        ColorStateList.valueOf(
                            Color.parseColor(item.uiResponse.defaultHexColorBackgroundColorAlternative)
                        )
                    )
                }

                // The view and the request both use center-inside, so a logo of any size fits the
                // tile without cropping.
                homeChildHolder.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                val placeholder = RequestOptions()
                placeholder.centerInside()
                // 4 is View.INVISIBLE: the number is hidden but keeps its layout space, so every
                // tile stays the same size.
                homeChildItemNumber.setVisibility(4)


                // Caches only the source data on disk. The fixed ObjectKey signature becomes part
                // of the cache key, so changing that string makes every previously cached icon
                // miss and reload. dontAnimate skips the fade, so recycled tiles that are rebound
                // quickly show the new logo at once.
                Glide.with(item.context)
                    .load(holder.channeldata.iconUrl)
                    .apply(
                        placeholder
                    )
                    .dontAnimate()
                    .diskCacheStrategy(
                        DiskCacheStrategy.DATA
                    )
                    .signature(
                        ObjectKey(
                            "1.4.4-Acme-133"
                        )
                    ).listener(
                        ImageLoadCallback(
                            holder,
                            0,
                            item,
                            homeChildHolder
                        )
                    )
                    .into(homeChildHolder)
            }
            // Returns early so grid binding never reaches the search branch; a holder of any other
            // type is left unbound.
            return
        } else {
            android.util.Log.d("SearchAdapter", "onBindViewHolder: position = $position")
            // The cast has no type check, so a non-SearchRow entry throws here.
            val myData: SearchRow? = items[position] as SearchRow
            android.util.Log.d("SearchAdapter", "onBindViewHolder: binding myData = $myData")

            val view = holder.itemView
            // The holder type, chosen in onCreateViewHolder from getItemViewType, decides whether
            // the row is drawn as a section title or as a result.
            if (holder is MainSimpleHolder) {
                android.util.Log.d(
                    "SearchAdapter",
                    "onBindViewHolder: holder is SeparatorViewHolder"
                )
                // Title rows use the alternative background and the main colour so they stand
                // apart from the result rows below them.
                val title = myData!!.text
                android.util.Log.d("SearchAdapter", "bind: title = $title")
                holder.itemView.findViewById<TextView>(R.id.menu_item_title).text = title
                val menuItemTitle = view.findViewById<TextView>(R.id.menu_item_title)
                menuItemTitle.setBackgroundColor(Color.parseColor(uiResponse.defaultHexColorBackgroundColorAlternative))
                val menuItemTitle1 = view.findViewById<TextView>(R.id.menu_item_title)
                menuItemTitle1.setTextColor(Color.parseColor(uiResponse.defaultHexColorMainColor))
            } else if (holder is SearchHolder) {
                android.util.Log.d(
                    "SearchAdapter",
                    "onBindViewHolder: binding TV (position = $position)"
                )
                // Result rows bind their text through data binding and keep the whole row on the
                // holder, so the holder can later use its id and source tag.
                holder.binding?.setVariable(12, myData!!.text)
                holder.binding?.executePendingBindings()
                holder.item = myData!!
                val menuItemTitle = view.findViewById<TextView>(R.id.menu_item)
                menuItemTitle.setBackgroundColor(Color.parseColor(uiResponse.defaultHexColorBackgroundColor))
                val menuItemTitle1 = view.findViewById<TextView>(R.id.menu_item)
                menuItemTitle1.setTextColor(Color.parseColor(uiResponse.defaultHexColorTextColor))
            }
        }
    }

    fun updateSearchResults(response: SearchResponse) {
        this.searchResponse = response

        // Clear the current data
        items.clear()

        // Sections are appended in a fixed order: TV, radio, catch-up, then VOD. Each non-empty
        // section gets a TITLE row with id -1 and an empty tag, followed by one RESULT row per
        // entry tagged with its source. For example, two TV channels and one VOD item give five
        // rows: a title, two results, a title and one result.
        if (searchResponse.tv.rows.isNotEmpty()) {
            items.add(
                SearchRow(
                    SearchAdapter.TYPE.TITLE,
                    context.getString(R.string.tv_channels),
                    -1,
                    ""
                )
            )

            // Add TV channels as part of the result
            searchResponse.tv.rows.forEach { channel ->
                items.add(SearchRow(SearchAdapter.TYPE.RESULT, channel.name, channel.id, "tv"))
            }
        }

        // Check if radio channels have data and add as section
        if (searchResponse.radioChannels.rows.isNotEmpty()) {
            items.add(
                SearchRow(
                    SearchAdapter.TYPE.TITLE,
                    context.getString(R.string.radios),
                    -1,
                    ""
                )
            )

            // Add radio channels as part of the result
            searchResponse.radioChannels.rows.forEach { radioChannel ->
                items.add(
                    SearchRow(
                        SearchAdapter.TYPE.RESULT,
                        radioChannel.name,
                        radioChannel.id,
                        "radio"
                    )
                )
            }
        }

        // Check if catchup events have data and add as section
        if (searchResponse.catchUpEvent.rows?.size!! > 0) {
            items.add(
                SearchRow(
                    SearchAdapter.TYPE.TITLE,
                    context.getString(R.string.epg),
                    -1,
                    ""
                )
            )

            // Add catchup events as part of the result with formatted time
            searchResponse.catchUpEvent.rows!!.forEach { catchupEvent ->
                val joda = DateTimeFormat.forPattern(" yyyy-MM-dd HH:mm")
                // startTime is in seconds and DateTime expects milliseconds, so 60 becomes 60000.
                // The pattern begins with a space, so appending it gives the title, a space, then
                // the date and time in the device's default zone.
                val time = catchupEvent.startTime * 1000L
                val time1 = DateTime(time)
                val format = joda.print(time1.toLocalDateTime())
                items.add(
                    SearchRow(
                        SearchAdapter.TYPE.RESULT,
                        catchupEvent.title + format,
                        catchupEvent.id,
                        "catch_up"
                    )
                )
            }

        }

        // Check if VOD has data and add as section
        if (searchResponse.vod.rows?.size!! > 0) {
            items.add(
                SearchRow(
                    SearchAdapter.TYPE.TITLE,
                    context.getString(R.string.video_on_demand),
                    -1,
                    ""
                )
            )

            // Add VOD items as part of the result
            searchResponse.vod.rows!!.forEach { vodItem ->
                items.add(
                    SearchRow(
                        SearchAdapter.TYPE.RESULT,
                        vodItem.title,
                        vodItem.id,
                        "vod"
                    )
                )
            }
        }

        if (!response.isEmpty && items.isEmpty()) {
            items.add(
                SearchRow(
                    SearchAdapter.TYPE.TITLE,
                    context.getString(R.string.no_results),
                    -1,
                    ""
                )
            )
        }

        // Notify the adapter of the data change
        notifyDataSetChanged()
    }

    /**
     * Empties the list in either mode and redraws at once, unlike update, which leaves notifying
     * to the caller.
     */
    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }
}
