/*
 * Binds the rows of the first CategoryDetailResponse in responses to recording cards, all with one
 * layout and holder type. Each bind fills text, badges, duration, start time and progress from the
 * row, takes colours from the lateinit ui, and loads the channel icon with Glide. The preview is
 * handled in one of two ways. If the preview view already has a size, a parental-control state
 * observer is attached now with the chosen URL; if not, a layout-change listener defers that work.
 * ui must be set before any bind, and fragment before refresh.
 */
package norvinia.cryptoplay.ui.record

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy as CacheStrategy

import com.bumptech.glide.Glide
import com.bumptech.glide.a_2

import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.base.BaseViewHolder
import norvinia.cryptoplay.ui.epg.ImageLoadCallback
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2

import java.util.ArrayList
import kotlin.jvm.internal.Ref

import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.PeriodFormatterBuilder

import com.bumptech.glide.signature.ObjectKey as VersionKey

/**
 * Rows come only from responses. Holders reach context and parentalControl through holder.adapter.
 */
class RecordParentItemAdapterV2(
    list: ArrayList<*>,
    val context: Context, val parentalControl: ParentalControlProvider2
) :
    RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Holds the hex colours for the background, alternative text and progress bar.
     * Color.parseColor throws on a string it cannot read, so each value must be a valid colour.
     */
    lateinit var ui: UiResponse
    /**
     * Only refresh uses this, to reach the presenter's quota request.
     */
    lateinit var fragment: RecordFragment
    /**
     * Only element 0 is read, and it must be a CategoryDetailResponse, or the casts in
     * getItemCount and onBindViewHolder throw.
     */
    val responses = arrayListOf<Any>()
    override fun getItemCount(): Int {
        // The count is the first response's rows; with no response the list shows nothing.
        return if (responses.size > 0) (responses[0] as CategoryDetailResponse).rows?.size ?: 0 else 0
    }

    /**
     * When a row lacks data, its view is hidden rather than left as it was, because a reused
     * holder would otherwise show an earlier row's values.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is RecordParentItemDataBindingHolder && responses.size > 0) {
            val ans = (responses[0] as CategoryDetailResponse).rows
            val rowsItem = ans?.get(position)

            val binding = holder.binding
            // The row and the parental-control state holder go into the data binding.
            // executePendingBindings applies them at once, before the manual view updates below.
            binding?.setVariable(7, rowsItem)
            binding?.setVariable(10, (parentalControl as ParentalControlProvider).stateHolder)
            binding?.executePendingBindings()
            val itemHeight = holder.itemView.measuredHeight

            // rowsItem is forced non-null here: a null rows list throws here, and a position past
            // its end throws in get just above.
            holder.item = rowsItem!!
            val itemView = holder.itemView
            val body = itemView.findViewById<ConstraintLayout>(R.id.body)
            val bodyParams = body.layoutParams
            val viewHeight = itemView.measuredHeight
            val configuration = holder.configuration
            Log.d(TAG, "configuration screenHeightDp: " + configuration.screenHeightDp)
            Log.d(TAG, "configuration screenWidthDp: " + configuration.screenWidthDp)
            Log.d(TAG, "configuration: $configuration")

            val adapter = holder.adapter
            itemView.findViewById<ConstraintLayout>(R.id.background_layout)
                .setBackgroundColor(Color.parseColor(adapter.ui.defaultHexColorBackgroundColor))

            itemView.findViewById<TextView>(R.id.tv_title).text = holder.item.title
            val description = itemView.findViewById<TextView>(R.id.tv_description)
            description.text = holder.item.description
            description.movementMethod = ScrollingMovementMethod()

            itemView.findViewById<TextView>(R.id.recorded_badge).visibility =
                if (holder.item.isRecorded) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.current_badge).visibility =
                if (holder.item.isCurrent) View.VISIBLE else View.GONE

            val releaseYearView = itemView.findViewById<TextView>(R.id.tv_release_year)
            // The year shows only when it is present and non-zero; 0 is handled like null.
            if (holder.item.releaseYear != null) {
                if (holder.item.releaseYear != 0) {
                    releaseYearView.visibility = View.VISIBLE
                    releaseYearView.setTextColor(Color.parseColor(adapter.ui.defaultHexColorTextColorAlternative))
                    releaseYearView.text = holder.item.releaseYear.toString()
                } else {
                    releaseYearView.visibility = View.GONE
                }
            } else {
                releaseYearView.visibility = View.GONE
            }

            val categoriesView = itemView.findViewById<TextView>(R.id.tv_categories)
            val assetCategories = holder.item.assetCategories
            // An empty categories string hides the view, just as null does.
            if (assetCategories != null && assetCategories.length > 0) {
                categoriesView.visibility = View.VISIBLE
                categoriesView.setTextColor(Color.parseColor(adapter.ui.defaultHexColorTextColorAlternative))
                categoriesView.text = holder.item.assetCategories
            } else {
                categoriesView.visibility = View.GONE
            }

            // 5dp corner radius for the channel icon background
            val radius = (5 * Resources.getSystem().displayMetrics.density).toInt()
            // With a density of 2.75 the radius is 13.75, truncated to 13 pixels.
            val drawable = GradientDrawable()
            drawable.cornerRadius = radius.toFloat()
            if (holder.item.parentIconUrlAlternativeBackgroundColor != null) {
                drawable.setColor(Color.parseColor(holder.item.parentIconUrlAlternativeBackgroundColor))
            } else {
                drawable.setColor(Color.parseColor("#42000000"))
            }
            itemView.findViewById<ImageView>(R.id.iv_channel_icon).background = drawable
            val channelIcon = itemView.findViewById<ImageView>(R.id.iv_channel_icon)
            // The icon is disk-cached as source data and keyed also by a fixed signature string,
            // so changing that string makes Glide miss earlier entries. ImageLoadCallback gets the
            // adapter, holder and view to act on the load result.
            Glide.with(channelIcon)
                .load(holder.item.parentIconUrl)
                .dontAnimate()
                .diskCacheStrategy(CacheStrategy.DATA)
                .signature(VersionKey("1.4.4-Client-133"))
                .listener(ImageLoadCallback(adapter, 5, holder, channelIcon))
                .into(channelIcon)

            // The text is cleared on every bind. The season part is set when season is neither
            // null nor "0", and the episode part is appended after a space under the same rule. If
            // both are absent, the view is hidden.
            val seasonEpisode = itemView.findViewById<TextView>(R.id.tv_season_episode)
            seasonEpisode.setTextColor(Color.parseColor(adapter.ui.defaultHexColorTextColorAlternative))
            seasonEpisode.text = ""
            seasonEpisode.visibility = View.VISIBLE
            if (holder.item.season != null && holder.item.season != "0") {
                seasonEpisode.text = itemView.resources.getString(R.string.season_format, holder.item.season)
            }
            if (holder.item.episode != null && holder.item.episode != "0") {
                val text = seasonEpisode.text
                val episodeText = itemView.resources.getString(R.string.episode_format, holder.item.episode)
                seasonEpisode.text = "$text $episodeText"
            }
            if (seasonEpisode.text.length == 0) {
                seasonEpisode.visibility = View.GONE
            }

            // duration is in seconds. Only hours and minutes print, with minutes always two
            // digits: 5400 s prints 1h 30m, and leftover seconds are dropped.
            val duration = Duration((holder.item.duration * 1000).toLong())
            val periodFormatter = PeriodFormatterBuilder()
                .appendHours()
                .appendSuffix("h ")
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendMinutes()
                .appendSuffix("m")
                .toFormatter()
            itemView.findViewById<TextView>(R.id.tv_duration).text = periodFormatter.print(duration.toPeriod())

            // -1 marks a missing start time. Otherwise the epoch seconds are shown in the device
            // time zone, as year-month-day hour:minute.
            if (holder.item.startTime != -1) {
                val dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
                val startTime = DateTime(holder.item.startTime * 1000L).toLocalDateTime()
                itemView.findViewById<TextView>(R.id.tv_start_time).text = dateFormatter.print(startTime)
            }

            // -1 hides the remaining time and the bar. Otherwise remaining is duration minus
            // elapsed: with 5400 and 1800 s, the text is time_left plus 1h 00m, and the bar (max
            // 5400, progress 1800) is one third full.
            if (holder.item.elapsedTime != -1) {
                val remaining = Duration(((holder.item.duration - holder.item.elapsedTime) * 1000).toLong())
                val remainingView = itemView.findViewById<TextView>(R.id.tv_remaining_time)
                remainingView.text = remainingView.resources.getString(R.string.time_left) + " " +
                        periodFormatter.print(remaining.toPeriod())
                remainingView.visibility = View.VISIBLE
                val progressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar)
                progressBar.max = holder.item.duration
                progressBar.progress = holder.item.elapsedTime
                progressBar.progressTintList =
                    ColorStateList.valueOf(Color.parseColor(adapter.ui.defaultHexColorMainColor))
                progressBar.visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_remaining_time).visibility = View.GONE
                itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            }

            var imageUrl = ""
            val preview = itemView.findViewById<ImageView>(R.id.iv_preview)
            // A rebound holder drops its earlier item's observer first.
            holder.stateObserver?.let { (parentalControl as ParentalControlProvider).stateHolder.removeObserver(it) }
            // Rows without an image skip everything below, so after the removal above such a
            // holder keeps no observer.
            if (holder.item.hasImage()) {
                val owningAdapter = holder.adapter
                // The preview's size is known only after it has been laid out with no layout
                // pending. Otherwise RecordPosterLayoutListener receives body, preview, URL and
                // holder, and runs when the layout changes.
                if (preview.isLaidOut && !preview.isLayoutRequested) {
                    Log.d(TAG, "body.height : " + body.height)
                    Log.d(TAG, "ivpreview.height : " + preview.height)
                    imageUrl = a_2.g(
                        imageUrl,
                        holder.item.guid ?: "",
                        preview.width,
                        preview.height
                    )
                    var fitsWidth = false
                    val backdropUrl = holder.item.backdropUrl
                    // A non-blank backdrop is used over a poster, and a poster over the channel
                    // icon URL.
                    if (backdropUrl != null && !backdropUrl.isBlank()) {
                        imageUrl = holder.item.backdropUrl
                        // When holder.orientation is 1, body is capped at 16:9 of its width (1080
                        // px wide gives 607 by integer division), and fitsWidth passes that on to
                        // the lock listener. Otherwise the cap is the body's current height.
                        if (holder.orientation == 1) {
                            // Backdrops take a 16:9 area of the body width
                            body.maxHeight = body.width * 9 / 16
                            body.requestLayout()
                            fitsWidth = true
                            imageUrl = a_2.g(
                                imageUrl,
                                holder.item.guid ?: "",
                                preview.width,
                                preview.width * 9 / 16
                            )
                        } else {
                            body.maxHeight = body.height
                        }
                    } else {
                        val posterUrl = holder.item.posterUrl
                        if (posterUrl != null && !posterUrl.isBlank()) {
                            imageUrl = holder.item.posterUrl
                        } else {
                            imageUrl = holder.item.parentIconUrl
                        }
                    }
                    // The adapter's context must be a LifecycleOwner, or this cast throws.
                    val owner = owningAdapter.context as LifecycleOwner
                    // The returned observer is kept on the holder so the next bind can remove it.
                    // The URL and fitsWidth reach RecordParentItemLockListener inside Ref holders.
                    holder.stateObserver = (owningAdapter.parentalControl as ParentalControlProvider).attachParentalControlStateObserver(
                        owner,
                        RecordParentItemLockListener(holder, Ref.ObjectRef<String>().apply { element = imageUrl }, preview, Ref.BooleanRef().apply { element = fitsWidth })
                    )
                } else {
                    preview.addOnLayoutChangeListener(
                        RecordPosterLayoutListener(body, preview, Ref.ObjectRef<String>().apply { element = imageUrl }, owningAdapter, holder)
                    )
                }
            }
        }
    }

    /**
     * One layout serves every row, so viewType is ignored. attachToRoot is false because
     * RecyclerView attaches the view itself, and the holder keeps this adapter for
     * onBindViewHolder to read back.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        Log.d(TAG, "onCreateViewHolder: " + responses.size)

        return RecordParentItemDataBindingHolder(
            this,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_record_parent_v2, parent, false),
        )
    }

    companion object {
        private const val TAG = "RecordParentItemAdapterV2"
    }

    /** After a recording changed: the rows as they are now, and the quota read again. */
    fun refresh() {
        // Rebinds every visible row from whatever responses holds at this moment.
        notifyDataSetChanged()
        // fragment is lateinit and must be set first. This only starts the quota request, which
        // completes later.
        fragment.getPresenter().onSetupCompleted()
    }

    var lastUpdateTime: Long = 0

    val timeoutMs = 3000

    val imageKeyFactory = a_2(7)
}
