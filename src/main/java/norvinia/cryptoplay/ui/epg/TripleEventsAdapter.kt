/*
 * Shows the EPG as rows of three events, each row with one poster image and, per column, a time
 * label and an event label. onBindViewHolder stores the row on its EventViewHolder for the click
 * listeners, resets per-row view state, and picks each event label's color from six color fields.
 * The choice depends on catchup support and on whether the event is current, past or upcoming.
 * Those fields start at 0 until the chainable set*Color methods fill them. ui must be set before
 * the first bind and mCallback before the first tap.
 */
package norvinia.cryptoplay.ui.epg

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.EPGTripleEvent
import norvinia.cryptoplay.data.network.model.UiResponse

class TripleEventsAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val events = ArrayList<EPGTripleEvent>()
    private val imageLoader = com.bumptech.glide.a_2(7)

    /**
     * EventClickListener calls onEventSelected and onPlayClicked on this, so it must be set before
     * any row can be tapped.
     */
    lateinit var mCallback: EPGListFragment
    lateinit var ui: UiResponse

    private var upcomingColor = 0
    private var currentCatchupColor: Int = 0
    private var pastCatchupColor: Int = 0
    private var pastColor: Int = 0
    private var currentColor: Int = 0
    private var upcomingNoCatchupColor: Int = 0

    var lastClickTime = 0L
    /**
     * In milliseconds; EventClickListener drops a column tap that comes sooner than this after the
     * last accepted one.
     */
    val clickDebounceMs = 3000


    init {
        val orientation = context.resources.configuration.orientation
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EventViewHolder) {


            val epgTripleEvent = events[position]
            Log.d("TripleEventsAdapter", "onBindViewHolder: epgTripleEvent = $epgTripleEvent")
            // The binding is pushed and executed right away, before the manual view changes below,
            // so those changes land after the binding's own.
            holder.binding?.setVariable(15, epgTripleEvent)
            holder.binding?.executePendingBindings()

            // Reassigned on every bind because holders are recycled; the listeners attached once
            // in EventViewHolder read this field at tap time.
            holder.epgTripleEvent = epgTripleEvent

            val alternativeBackgroundColor = epgTripleEvent.epgchannel?.AlternativeBackgroundColor

            // Both branches set a tint so a recycled row never keeps the previous channel's color;
            // the fallback has alpha 00, which is fully transparent.
            if (alternativeBackgroundColor != null) {
                holder.itemView.apply {
                    findViewById<ConstraintLayout?>(R.id.tripleImgtXt2Item)?.apply {
                        setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(epgTripleEvent.epgchannel?.AlternativeBackgroundColor)))
                    }
                }
            } else {
                holder.itemView.apply {
                    findViewById<ConstraintLayout?>(R.id.tripleImgtXt2Item)?.apply {
                        setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#00FFFFFF")))
                    }
                }
            }

            holder.itemView.apply {
                val indicatorView = findViewById<TextView>(R.id.now_playing_indicator)

                // Every bind returns the indicator to empty and hidden, so a recycled view starts
                // from the same state.
                indicatorView?.apply {
                    text = "" // Reset
                    visibility = View.GONE // Hide indicator by default
                    setTextColor(holder.adapter.upcomingColor)
                }
            }

            // Find the ImageView by its ID
            val channelImageView = holder.itemView.findViewById<ImageView>(R.id.tripleImg1)

            // Get the context from the itemView
            val context = holder.itemView.context

            // Use context to load the image with Glide
            context?.let {
                // DATA caches the fetched source rather than resized results, dontAnimate drops
                // the fade-in, and the signature joins the cache key, so a different key makes
                // Glide ignore entries cached under the old one.
                Glide
                    .with(it)
                    .load(epgTripleEvent.posterUrl)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .signature(ObjectKey("1.4.4-Demo-133"))
                    .listener(ImageLoadCallback(holder.adapter, 1, epgTripleEvent, holder))
                    .into(channelImageView)
            }

            // add layout background color
            val container = holder.itemView.findViewById<ConstraintLayout>(R.id.epg_triple_item_layout_majter_container)
            container.setBackgroundColor(Color.parseColor(ui.defaultHexColorBackgroundColorAlternative))

            // Converts 16 dp to pixels with the device display density; at density 2.75 this is 44
            // px, and toInt drops any fraction.
            val cornerRadius = (16 * Resources.getSystem().displayMetrics.density).toInt()
            // Create a GradientDrawable for rounded corners
            val drawable = GradientDrawable()
            drawable.cornerRadius = cornerRadius.toFloat() // Set the corner radius
            drawable.setColor(ColorStateList.valueOf(Color.parseColor(ui.defaultHexColorBackgroundColorAlternative2))) // Set the background color


            // Each event's color comes from catchup support first, then current, then past, with
            // upcoming as the fallback.
            val color0 =
                if (epgTripleEvent.event0.allowCatchUp) {
                    // isCurrent is checked before isPast, so an event reporting both gets the
                    // current color. Example: an event without catchup that is past gets
                    // pastColor; one with catchup that is neither current nor past gets
                    // upcomingColor.
                    if (epgTripleEvent.event0.isCurrent())
                        currentCatchupColor
                    else if (epgTripleEvent.event0.isPast())
                        pastCatchupColor
                    else
                        upcomingColor
                }
                else {
                    if (epgTripleEvent.event0.isCurrent())
                        currentColor
                    else if (epgTripleEvent.event0.isPast())
                        pastColor
                    else
                        upcomingNoCatchupColor
                }

            // Same rule for event1, whose color goes to the middle label.
            val color1 =
                if (epgTripleEvent.event1.allowCatchUp) {
                    if (epgTripleEvent.event1.isCurrent())
                        currentCatchupColor
                    else if (epgTripleEvent.event1.isPast())
                        pastCatchupColor
                    else
                        upcomingColor
                }
                else {
                    if (epgTripleEvent.event1.isCurrent())
                        currentColor
                    else if (epgTripleEvent.event1.isPast())
                        pastColor
                    else
                        upcomingNoCatchupColor
                }

            // Same rule for event2, shown by the third label.
            val color2 =
                if (epgTripleEvent.event2.allowCatchUp) {
                    if (epgTripleEvent.event2.isCurrent())
                        currentCatchupColor
                    else if (epgTripleEvent.event2.isPast())
                        pastCatchupColor
                    else
                        upcomingColor
                }
                else {
                    if (epgTripleEvent.event2.isCurrent())
                        currentColor
                    else if (epgTripleEvent.event2.isPast())
                        pastColor
                    else
                        upcomingNoCatchupColor
                }

            // Labels count from 1 while events count from 0, so tripleEventTxt1 shows event0's
            // color.
            val text1 = holder.itemView.findViewById<TextView>(R.id.tripleEventTxt1)
            text1.setTextColor(color0)

            val text2 = holder.itemView.findViewById<TextView>(R.id.tripleEventTxt2)
            text2.setTextColor(color1)

            val text3 = holder.itemView.findViewById<TextView>(R.id.tripleEventTxt3)
            text3.setTextColor(color2)

            // One drawable instance serves as background for all three time labels, so a change to
            // it shows on each of them.
            holder.itemView.findViewById<TextView>(R.id.tripleTimeTxt1).background = drawable
            holder.itemView.findViewById<TextView>(R.id.tripleTimeTxt1).setTextColor(Color.parseColor(ui.defaultHexColorTextColorAlternative2))
            holder.itemView.findViewById<TextView>(R.id.tripleTimeTxt2).background = drawable

            holder.itemView.findViewById<TextView>(R.id.tripleTimeTxt2).setTextColor(Color.parseColor(ui.defaultHexColorTextColorAlternative2))
            holder.itemView.findViewById<TextView>(R.id.tripleTimeTxt3).background = drawable
            holder.itemView.findViewById<TextView>(R.id.tripleTimeTxt3).setTextColor(Color.parseColor(ui.defaultHexColorTextColorAlternative2))

        }
    }

    /**
     * Each holder wires its click listeners once, in its constructor, and keeps them across
     * rebinds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_triple_event, parent, false)

        return EventViewHolder(this, view)
    }

    override fun getItemCount(): Int {
        return events.size
    }

    /**
     * Throws on null input. The clear happens first, so a throw leaves the list empty without
     * notifying the view.
     */
    // The row colours, each from a hex string of the server's UI settings (EPGListFragment sets them).
    fun setFutureColor(hex: String?) = apply { upcomingColor = Color.parseColor(hex) }
    /**
     * Like setFutureColor, each setter returns the adapter so calls can chain; Color.parseColor
     * throws on a null or malformed hex, which leaves the field unchanged.
     */
    fun setCurrentCatchupColor(hex: String?) = apply { currentCatchupColor = Color.parseColor(hex) }
    fun setPastCatchupColor(hex: String?) = apply { pastCatchupColor = Color.parseColor(hex) }
    fun setPastColor(hex: String?) = apply { pastColor = Color.parseColor(hex) }
    fun setCurrentColor(hex: String?) = apply { currentColor = Color.parseColor(hex) }
    fun setUpcomingNoCatchupColor(hex: String?) = apply { upcomingNoCatchupColor = Color.parseColor(hex) }

    /**
     * Replaces the whole list and rebinds every row through notifyDataSetChanged, since no diff is
     * computed.
     */
    fun setEvents(tripleEvents: List<EPGTripleEvent>?) {
        events.clear()
        events.addAll(tripleEvents!!)
        notifyDataSetChanged()
    }
}
