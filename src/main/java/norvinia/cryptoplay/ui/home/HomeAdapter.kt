/*
 * Binds one row's list of HomeChildItem entries into item views for a RecyclerView, picking one of
 * three layouts from the row's mode and whether an item is a channel. updateItems has to run
 * first, because it fills items and sets the mode and the parent row holder that every bind reads.
 * Each bind sets data-binding variables, then styles the views by hand: backgrounds from
 * UiResponse colors, text for season, start time and duration, and images either through Glide or
 * through a parental-control observer. The holder keeps that observer until onViewRecycled removes
 * it.
 */
package norvinia.cryptoplay.ui.home

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.epg.ImageLoadCallback
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.PeriodFormatterBuilder

/**
 * ui supplies every hex color string read while binding. context has to be a LifecycleOwner,
 * because binding casts it to one for data binding and for the parental-control observers.
 */
class HomeAdapter(
    val ui: UiResponse,
    val context: Context,
    val parentalControlProvider: ParentalControlProvider,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled only by updateItems, which replaces the whole content; the positions passed to bind
     * and to the view-type lookup index into it.
     */
    val items = ArrayList<HomeChildItem>()
    // ImageLoadCallback's name for ui.
    val uiResponse get() = ui

    /**
     * The row's mode: "3" forces one layout for every item, while any other value, including this
     * empty default, lets each item's isTV choose.
     */
    var layoutMode: String = ""

    var lastBindTime: Long = 0

    var clickListener: HomeItemCallback? = null

    @JvmField
    val animationDuration: Int = 500

    /**
     * Set by updateItems; a bind that runs before the first updateItems throws
     * UninitializedPropertyAccessException when this is read.
     */
    lateinit var parent_holder: HomeParentHolder

    val imageLoader: com.bumptech.glide.a_2 = com.bumptech.glide.a_2(7)

    override fun getItemCount(): Int = items.size

    /**
     * Example: in mode "3" every position gives 3; otherwise a channel item gives 1 and any other
     * item gives 2, and onCreateViewHolder maps 1, 2 and anything else to three separate layouts.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            layoutMode == "3" -> 3
            items[position].isTV -> 1
            else -> 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates HomeChildAdapter holders, so this return skips nothing
        // made by this adapter.
        if (holder !is HomeChildAdapter) return

        val item = items[position]

        // executePendingBindings applies both variables at once, so the binding's own view updates
        // land before the manual changes below adjust the same views.
        holder.binding?.setLifecycleOwner(context as LifecycleOwner)
        holder.binding?.setVariable(7, item)
        holder.binding?.setVariable(10, parentalControlProvider.stateHolder)
        holder.binding?.executePendingBindings()

        val parentHolder = parent_holder

        // The item, its position and the row are stored on the holder so they can be read from it
        // after binding.
        holder.childItem = item
        holder.item_position = position

        holder.parentHolder = parentHolder

        val itemView = holder.itemView
        val context = holder.adapter.context

        if (holder.adapter.layoutMode == "3") {

            val backgroundLayout = itemView.findViewById<ConstraintLayout>(2131427553)
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // every UiResponse color read here and below must be a valid color string.
            backgroundLayout.setBackgroundColor(Color.parseColor(holder.adapter.ui.defaultHexColorBackgroundColor))

            val img = itemView.findViewById<ImageView>(2131427893)
            img.setBackgroundColor(Color.parseColor(holder.adapter.ui.defaultHexColorBackgroundColorAlternative))

            // Stays empty when the item has neither a poster nor a backdrop URL.
            var imgUri = ""

            val posterUrl = item.posterUrl
            // Mode "3" prefers the poster and falls back to the backdrop, the reverse of the order
            // used for the other layouts further down.
            if (!posterUrl.isNullOrBlank()) {
                imgUri = com.bumptech.glide.a_2.j(posterUrl, item.guid, img.maxWidth, img.maxHeight)
            } else {
                val backdropUrl = item.backdropUrl
                if (!backdropUrl.isNullOrBlank()) {
                    imgUri = com.bumptech.glide.a_2.g(backdropUrl, item.guid, img.maxWidth, img.maxHeight)
                }
            }

            // The image is not loaded here: the URI goes to HomeItemAgeRestrictionBinder inside a
            // Ref, and the returned observer is stored on the holder so onViewRecycled can remove
            // it. An item without an image gets no observer.
            if (item.hasImage()) {
                holder.stateObserver = (holder.adapter.parentalControlProvider as ParentalControlProvider2).attachParentalControlStateObserver(
                    context as LifecycleOwner,
                    HomeItemAgeRestrictionBinder(item, holder, Ref.ObjectRef<String>().also { it.element = imgUri })
                )
            }

        } else {

            val backgroundLayout = itemView.findViewById<ConstraintLayout>(2131427553)

            if (item.isTV) {

                // 16 dp converted to pixels with the system density; at density 2.0 this is 32 px,
                // truncated by toInt.
                val radius = (16 * Resources.getSystem().displayMetrics.density).toInt()

                val shape = GradientDrawable().apply {
                    cornerRadius = radius.toFloat()
                }

                // The item's own background color wins, and the UiResponse alternative color is
                // the fallback.
                val backgroundColorAlternative = item.iconUrlAlternativeBackgroundColor
                if (backgroundColorAlternative != null) {
                    shape.setColor(Color.parseColor(backgroundColorAlternative))
                } else {
                    shape.setColor(Color.parseColor(holder.adapter.ui.defaultHexColorBackgroundColorAlternative))
                }

                // A new rounded drawable on every bind replaces whatever background a recycled
                // view still had.
                backgroundLayout.background = shape

            } else {
                backgroundLayout.setBackgroundColor(Color.parseColor(holder.adapter.ui.defaultHexColorBackgroundColor))

                val recordedTextView = itemView.findViewById<TextView>(2131427609)
                val currentTextView = itemView.findViewById<TextView>(2131427672)
                val textQual = itemView.findViewById<TextView>(2131427671)

                // currentTextView follows isRecorded and textQual follows isCurrent; GONE
                // collapses a hidden label so it takes no space.
                currentTextView.setVisibility(if (item.isRecorded) View.VISIBLE else View.GONE)

                textQual.setVisibility(if (item.isCurrent) View.VISIBLE else View.GONE)

                // When the recorded label is gone, textQual takes currentTextView's left margin
                // and keeps its own top margin, and its right and bottom margins become zero.
                if (!item.isRecorded) {
                    val currentParams = currentTextView.layoutParams as ViewGroup.MarginLayoutParams
                    val textQualParams = textQual.layoutParams as ViewGroup.MarginLayoutParams
                    textQualParams.setMargins(
                        currentParams.leftMargin,
                        textQualParams.topMargin,
                        0,
                        0
                    )
                }

                val textSeason = itemView.findViewById<TextView>(2131428274)
                // Example: season "2" with episode "5" gives "S:2 E:5"; an episode that is blank
                // or "0" gives "S:2"; a season that is blank or "0" hides the view.
                if (!item.season.isNullOrBlank() && item.season != "0") {
                    textSeason.setVisibility(View.VISIBLE)
                    textSeason.text = if (!item.episode.isNullOrBlank() && item.episode != "0") {
                        "S:${item.season} E:${item.episode}"
                    } else "S:${item.season}"
                } else {
                    textSeason.setVisibility(View.GONE)
                }

                // startTime is in seconds, and -1 sends the label to the asset categories instead,
                // or to an empty string. Example: 60 becomes 60000 ms and is printed in the
                // default zone as "yyyy-MM-dd HH:mm".
                if (item.startTime != -1) {
                    recordedTextView.text = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
                        .print(
                            DateTime(item.startTime * 1000L)
                                .toLocalDateTime()
                        )
                } else {
                    val assetCategories = item.assetCategories
                    recordedTextView.text =
                        if (assetCategories != null && assetCategories.isNotEmpty()) {
                            item.assetCategories
                        } else {
                            ""
                        }
                }

                // Hours get an "h " suffix; printZeroAlways and the two-digit minimum apply to the
                // minutes appended after them. Example: 5400 s prints "1h 30m" and 3600 s prints
                // "1h 00m"; seconds are never printed.
                val sdf = PeriodFormatterBuilder()
                    .appendHours()
                    .appendSuffix("h ")
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendMinutes()
                    .appendSuffix("m")
                    .toFormatter()

                // item.duration is in seconds and becomes milliseconds here.
                val duration = Duration((item.duration * 1000).toLong())

                val c_duration = itemView.findViewById<TextView>(2131427665)
                if (item.duration.toLong() == -9223372036854775807L) {
                    c_duration.setText(context.getString(2132083151))
                } else {
                    c_duration.setText(sdf.print(duration.toPeriod()))
                }
            }

            // DATA keeps the fetched source data on disk rather than decoded copies; both Glide
            // loads below use it.
            val cacheStrategy = DiskCacheStrategy.DATA

            // Only items that are not channels show the parent icon badge.
            if (!(holder.childItem.isTV)) {
                val group = itemView.findViewById<ImageView>(2131427550)
                val iconUrl = item.parentIconUrl

                if (iconUrl != "") {
                    val opts = RequestOptions()
                    opts.centerInside()

                    // 5 dp corner radius, for example 10 px at density 2.0; the item's badge color
                    // is used if set, otherwise a fixed fallback color.
                    val radius = (5 * Resources.getSystem().displayMetrics.density).toInt()

                    val shape = GradientDrawable().apply {
                        cornerRadius = radius.toFloat()
                    }

                    val bgColor = item.parentIconUrlAlternativeBackgroundColor
                    if (bgColor != null) {
                        shape.setColor(Color.parseColor(bgColor))
                    } else {
                        val fallbackColor = "#42000000"
                        shape.setColor(Color.parseColor(fallbackColor))
                    }

                    group.background = shape
                    group.scaleType = ImageView.ScaleType.CENTER_INSIDE

                    // The fixed signature string becomes part of Glide's cache key, so a cached
                    // image is reused only while the string stays the same. The listener receives
                    // the adapter, the item and the badge view.
                    Glide.with(context)
                        .load(item.parentIconUrl)
                        .apply(opts)
                        .dontAnimate()
                        .diskCacheStrategy(cacheStrategy)
                        .signature(ObjectKey("1.4.4-Example-133"))
                        .listener(ImageLoadCallback(holder.adapter, 2, item, group))
                        .into(group)

                    group.setVisibility(View.VISIBLE)

                } else {
                    // Hiding the badge also clears its background, so a recycled view shows no
                    // shape left over from an earlier item.
                    group.setVisibility(View.GONE)
                    group.background = null
                }
            }

            val imgUrl = itemView.findViewById<ImageView>(2131427893)
            val imgUri: String

            // Outside mode "3" the backdrop comes first, then the poster, then the parent icon URL
            // used as is, and an empty string when none of them is set.
            val backdropUrl = item.backdropUrl
            if (!backdropUrl.isNullOrBlank()) {
                imgUri = com.bumptech.glide.a_2.g(
                    backdropUrl,
                    item.guid,
                    imgUrl.maxWidth,
                    imgUrl.maxHeight
                )
            } else {
                val posterUrl = item.posterUrl
                imgUri = if (!posterUrl.isNullOrBlank()) {
                    com.bumptech.glide.a_2.j(
                        posterUrl,
                        item.guid,
                        imgUrl.maxWidth,
                        imgUrl.maxHeight
                    )
                } else {
                    val iconUrl = item.parentIconUrl
                    if (!iconUrl.isNullOrBlank()) {
                        item.parentIconUrl
                    } else {
                        ""
                    }
                }
            }

            // Continue-watching entries drop the date label's top margin and keep only the season
            // label's right margin. The progress bar runs from 0 to duration, so duration 3600
            // with elapsedTime 900 shows a bar a quarter full, tinted with the main color.
            if (holder.childItem.isContinueWatching) {
                val dateTextView = itemView.findViewById<TextView>(2131427609)
                val currentParams = dateTextView.layoutParams as ViewGroup.MarginLayoutParams
                currentParams.setMargins(
                    currentParams.leftMargin,
                    0,
                    0,
                    0
                )

                val textSeason = itemView.findViewById<TextView>(2131428274)
                val textSeasonParams = textSeason.layoutParams as ViewGroup.MarginLayoutParams
                textSeasonParams.setMargins(
                    0,
                    0,
                    textSeasonParams.rightMargin,
                    0
                )

                val progressBar = itemView.findViewById<ProgressBar>(2131428299)
                progressBar.max = holder.childItem.duration
                progressBar.progress = holder.childItem.elapsedTime
                progressBar.progressTintList =
                    ColorStateList.valueOf(Color.parseColor(holder.adapter.ui.defaultHexColorMainColor))
            }

            // Channels load their image straight into the view. Other items pass the URI to
            // HomeItemTvBlurBinder through a parental-control observer, which is kept on the
            // holder so it can be removed on recycle.
            if (item.isTV) {
                Glide.with(context)
                    .load(imgUri)
                    .dontAnimate()
                    .diskCacheStrategy(cacheStrategy)
                    .signature(ObjectKey("1.4.4-Example-133"))
                    .listener(ImageLoadCallback(holder.adapter, 3, item, holder))
                    .into(itemView.findViewById<ImageView>(2131427893))

            } else {
                // parentalControlProvider must be a ParentalControlProvider2, or this cast throws
                // ClassCastException.
                holder.stateObserver = (holder.adapter.parentalControlProvider as ParentalControlProvider2).attachParentalControlStateObserver(
                    context as LifecycleOwner,
                    HomeItemTvBlurBinder(item, holder, Ref.ObjectRef<String>().also { it.element = imgUri })
                )
            }
        }
    }

    // A recycled holder stops observing: scrolled out, or left behind when its row, bound again,
    // gets a new adapter.
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? HomeChildAdapter)?.stateObserver?.let { parentalControlProvider.stateHolder.removeObserver(it) }
    }

    // A row's children, the row they sit in and its type (which picks the layouts)
    fun updateItems(list: List<HomeChildItem>, holder: HomeParentHolder, mode: String) {
        // Clearing before refilling means the adapter never holds items from two rows. Nothing
        // here notifies the RecyclerView, so the caller must signal the change before the list
        // redraws.
        items.clear()
        items.addAll(list)
        parent_holder = holder
        layoutMode = mode
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId: Int
        when (viewType) {
            1 -> layoutId = 2131624027
            2 -> layoutId = 2131624028
            else -> layoutId = 2131624038
        }

        // attachToRoot is false because the RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)

        // Each holder keeps this adapter, which binding reads for the context, the mode, the
        // colors and the provider.
        return HomeChildAdapter(adapter = this, view)
    }
}
