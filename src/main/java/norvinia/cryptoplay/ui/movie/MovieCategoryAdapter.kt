/*
 * Binds a paged list of movie rows into a RecyclerView and adds a trailing progress row until
 * endReached is set. Each bind fills a data-binding row with text fields, badges, duration, start
 * time and images, using colors from the ui theme set on the adapter. refresh() is called after
 * items has grown. It recomputes endReached against the fragment's selectedPosition and then
 * redraws everything. Each bound row also registers a parental-control observer through the
 * provider, and drops that holder's earlier observer first so a reused holder keeps only one.
 */
package norvinia.cryptoplay.ui.movie

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.method.ScrollingMovementMethod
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
import com.bumptech.glide.signature.ObjectKey
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.home.HomeItemViewHolder
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.PeriodFormatterBuilder

class MovieCategoryAdapter(list: ArrayList<HomeChildItem>,
                             val context: Context,
                             private val parentalControlProvider:ParentalControlProvider2)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){


    /**
     * Theme colors for every bound row. It must be set before the first bind, because reading an
     * unset lateinit throws, and parseColor throws on a malformed hex string.
     */
    lateinit var ui: UiResponse
    /**
     * Supplies selectedPosition to refresh(). While this is null the target count is 0, so
     * refresh() always marks the end as reached.
     */
    var fragment: MovieCategoryFragment? = null
    /**
     * While false, one extra progress row follows the items; getItemCount and getItemViewType both
     * depend on it.
     */
    var endReached = false
    var lastUpdateTime: Long = 0
    val loadTimeoutMs = 3000
    val spanCount = 1
    var currentPage = 0
    var totalPages = 0
    var isRefreshing = false


    /**
     * Type 1 is the progress row and type 0 a movie row. For example, with 10 items and endReached
     * false the count is 11, and only position 10 returns 1.
     */
    override fun getItemViewType(position: Int): Int {
        if (endReached)
            return 0
        else
            return if (position == items.size) 1 else 0
    }
    override fun getItemCount(): Int {
        return if (endReached) items.size else items.size+1
    }

    /**
     * Filled from outside this class; its size drives the row count and the end check in
     * refresh().
     */
    val items: ArrayList<HomeChildItem> = ArrayList()

    /**
     * Only MovieCategoryDataBindingHolder rows are filled; the progress row needs no data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MovieCategoryDataBindingHolder) {
            val item = items[position]

            // The context must be a LifecycleOwner, or this cast throws ClassCastException.
            holder.binding?.setLifecycleOwner(context as LifecycleOwner)

            // 7: child row item, 10: parental control state holder
            holder.binding?.setVariable(7, item)
            //Set state holder as A LifeData for parental control models
            holder.binding?.setVariable(10,
                (parentalControlProvider as ParentalControlProvider).stateHolder)
            holder.binding?.executePendingBindings()
            holder.item = item

            val itemView = holder.itemView

            val cl_row = itemView.findViewById<ConstraintLayout>(R.id.cl_main_row)
            cl_row.setBackgroundColor(Color.parseColor(ui.defaultHexColorBackgroundColor))

            val title = itemView.findViewById<TextView>(R.id.title)
            title.text = item.title
            val description = itemView.findViewById<TextView>(R.id.description)
            description.text = item.description
            description.movementMethod = ScrollingMovementMethod() //Enables scrolling

            val f_rec = itemView.findViewById<TextView>(R.id.f_rec)
            // Both badges are set either way on each bind, so a reused view never keeps the
            // previous item's badge.
            f_rec.visibility = if (item.isRecorded) View.VISIBLE else View.GONE
            val f_live = itemView.findViewById<TextView>(R.id.f_live)
            f_live.visibility = if (item.isCurrent) View.VISIBLE else View.GONE

            val release_year = itemView.findViewById<TextView>(R.id.release_year)
            // A year of 0 counts as missing. The view is hidden, and shown again when a reused row
            // has a year.
            if (item.releaseYear != null && item.releaseYear != 0) {
                release_year.visibility = View.VISIBLE
                release_year.setTextColor(Color.parseColor(this.ui.defaultHexColorTextColorAlternative))
                release_year.text = item.releaseYear.toString()
            } else {
                release_year.visibility = View.GONE
            }

            val asset_categories = itemView.findViewById<TextView>(R.id.asset_categories)
            // Null or empty categories hide the view; as with the year, visibility is restored
            // when the row is reused.
            if (item.assetCategories != null && (item.assetCategories?.length?:0) > 0) {
                asset_categories.visibility = View.VISIBLE
                asset_categories.setTextColor(Color.parseColor(this.ui.defaultHexColorTextColorAlternative))
                asset_categories.text = item.assetCategories
            } else {
                asset_categories.visibility = View.GONE
            }
            val parent_icon = itemView.findViewById<ImageView>(R.id.parent_icon)
            // An empty parentIconUrl hides the icon view; a non-empty one is loaded by Glide.
            if (item.parentIconUrl.length > 0) {
                parent_icon.visibility = View.VISIBLE
                // DATA caches the downloaded source. The fixed signature becomes part of the cache
                // key, so a different signature makes Glide fetch the icons again instead of
                // reusing cached ones.
                Glide.with(parent_icon)
                    .load(item.parentIconUrl)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .signature(ObjectKey("1.4.4-Northwind-133"))
                    .into(parent_icon)
            } else {
                parent_icon.visibility = View.GONE
            }

            val season_episode = itemView.findViewById<TextView>(R.id.season_episode)


            val textColor =   Color.parseColor(this.ui.defaultHexColorTextColorAlternative)
            season_episode.setTextColor(textColor)
            season_episode.text = ""
            season_episode.visibility = View.VISIBLE

            // A season or episode of "0" counts as missing, just like null. When both are present,
            // the episode text follows the season after a space.
            if (item.season != null && item.season != "0") {
                season_episode.text = itemView.resources.getString(R.string.season, item.season)
            }
            if (item.episode != null && item.episode != "0") {
                val currentText = season_episode.text
                val episodeText = itemView.resources.getString(R.string.episode, item.episode)
                season_episode.text = "$currentText $episodeText"
            }
            // Hidden only when neither part was set; the text is cleared before the parts are
            // added.
            if (season_episode.text.isEmpty()) {
                season_episode.visibility = View.GONE
            }


            // duration is in seconds, but Duration takes milliseconds. For example, 5400 s becomes
            // 5,400,000 ms and prints as 1h 30m.
            val duration1 = Duration((item.duration * 1000).toLong())
            // e.g. 1h 05m
            val durationFormat = PeriodFormatterBuilder()
                .appendHours().appendSuffix("h ")
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendMinutes().appendSuffix("m")
                .toFormatter()
            val duration = itemView.findViewById<TextView>(R.id.duration)
            duration.text = durationFormat.print(duration1.toPeriod())
            // -1 marks a missing start time. Otherwise startTime is seconds since the epoch,
            // converted to milliseconds and shown in the device's default time zone. The else
            // branch clears the text so a reused row shows no stale time.
            if (item.startTime != -1) {
                val fmt: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
                val start_time = itemView.findViewById<TextView>(R.id.start_time)
                val dateTime = DateTime(item.startTime * 1000L)
                val date: LocalDateTime = dateTime.toLocalDateTime()
                start_time.text = fmt.print(date)
            } else {
                itemView.findViewById<TextView>(R.id.start_time).text = ""
            }

            // Load images

            val imageURL = Ref.ObjectRef<String?>()
            // Stays null when the item has no image. The same Ref object goes to
            // BindStateChangeLambda, so the lambda reads whatever URL is chosen here.
            imageURL.element = null

            val currentOrientation= itemView.resources.configuration.orientation

            if (item.hasImage()) {
                // Portrait prefers the poster and landscape the backdrop; each falls back to the
                // other, then to parentIconUrl. For example, in landscape with a blank backdrop
                // and a poster set, the poster is used.
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    //portrait
                    imageURL.element = if(!item.posterUrl.isNullOrBlank()) item.posterUrl else if(!item.backdropUrl.isNullOrBlank()) item.backdropUrl else item.parentIconUrl
                }
                else{
                    imageURL.element = if(!item.backdropUrl.isNullOrBlank()) item.backdropUrl else if(!item.posterUrl.isNullOrBlank())item.posterUrl else item.parentIconUrl
                }
            }

            // The preview image is loaded here only for a selected holder.
            if(holder.selected) {
                itemView.context?.let { context ->
                    com.bumptech.glide.AppImageLoader.load(context,
                        item.shouldShowBlur(),
                        imageURL.element,
                        itemView.findViewById<ImageView>(R.id.iv_preview),
                        false,
                        false
                    )
                }
            }
            // The observer is tied to this lifecycle owner. The holder keeps the returned observer
            // so that the next bind can remove it.
            val lifecycleOwner = context as LifecycleOwner
            val task= BindStateChangeLambda(item,holder,imageURL)
            // A rebound holder drops its earlier item's observer first.
            holder.stateObserver?.let { (parentalControlProvider as ParentalControlProvider).stateHolder.removeObserver(it) }
            holder.stateObserver =
                (parentalControlProvider as ParentalControlProvider).attachParentalControlStateObserver(lifecycleOwner,task)
        }
    }

    /**
     * viewType 0 inflates a movie row bound to this adapter; any other value gives the
     * progress-bar row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.item_movie_child_v2, parent, false)
            MovieCategoryDataBindingHolder(this, viewItem)
        }else{
            val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.progress_bar, parent, false)
            HomeItemViewHolder(viewItem).also {
                viewItem.findViewById<View>(R.id.progress) as ProgressBar
            }
        }
    }

    // A page has arrived: loading may go on, and the progress row goes once all rows are in
    fun refresh() {
        isRefreshing = false
        // For example, 20 items with selectedPosition 50 leave endReached false and keep the
        // progress row; 50 or more items set it true.
        endReached = items.size >= (fragment?.selectedPosition ?: 0)
        notifyDataSetChanged()
    }
}
