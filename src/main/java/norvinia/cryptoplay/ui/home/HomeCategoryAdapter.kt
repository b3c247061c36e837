/*
 * Lists the items of one home category in a RecyclerView, with a loading-footer row after the
 * items until allLoaded is set. Binding a row fills its texts and visibility, formats duration and
 * start time, and chooses a poster or backdrop image by screen orientation. It then attaches a
 * parental-control observer that receives the item, the holder and the chosen image path. The
 * context must be a LifecycleOwner, and mCallback and ui must be assigned before the first bind. A
 * scroll listener reads and writes the pagination state, and refresh() ends a page load.
 */
package norvinia.cryptoplay.ui.home

import android.content.Context
import android.graphics.Color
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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.base.BaseViewHolder
import norvinia.cryptoplay.utility.PositionListener
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.PeriodFormatterBuilder

class HomeCategoryAdapter(
    arrayList: ArrayList<HomeChildItem?>,
    val context: Context,
    val parentalControl: ParentalControlProvider
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The owning fragment: it handles item selection and supplies selectedPosition, the total that
     * refresh() compares against.
     */
    lateinit var mCallback: HomeCategoryFragment
    /**
     * Supplies the hex colours parsed on every bind; Color.parseColor throws on a malformed value.
     */
    lateinit var ui: UiResponse

    /**
     * Filled only through addItems; callers clear it directly when a response replaces the list.
     */
    val childItems: ArrayList<HomeChildItem>
    val delayMs = 3000
    /**
     * With threshold 1, the scroll listener starts a load when the item count equals the last
     * visible position plus 1.
     */
    val visibleThreshold: Int = 1

    /**
     * When true, the footer row is dropped and the scroll listener requests no more pages.
     */
    var allLoaded = false
    /**
     * The scroll listener sets this when it schedules a page and refresh() clears it, so only one
     * page load is pending at a time.
     */
    var loadingMore = false
    var lastRequestTime = 0L
    var totalItemCount = 0
    var lastVisiblePosition = 0

    var loader: PositionListener? = null

    init {
        childItems = ArrayList()
    }

    // One extra row for the loading footer until everything is loaded
    override fun getItemCount(): Int {
        // Example: with 20 items and allLoaded false, the count is 21 and position 20 is the
        // footer.
        return if (allLoaded) childItems.size else childItems.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        if (allLoaded) return 0
        // The footer is type 1 only at the position just past the last item; every other position
        // is an item row of type 0.
        return if (position == childItems.size) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val baseViewHolder = holder as BaseViewHolder

        if (baseViewHolder is DataBindingHolder) {
            // Only type 0 rows are DataBindingHolders, so position is always below childItems.size
            // here.
            val current = childItems[position]
            val binding = baseViewHolder.binding

            // The binding observes live values with the hosting context as its owner; a context
            // that is not a LifecycleOwner throws at this cast.
            binding?.setLifecycleOwner(context as LifecycleOwner)
            binding?.setVariable(7, current)
            binding?.setVariable(10, (parentalControl as ParentalControlProvider).stateHolder)
            binding?.executePendingBindings()

            baseViewHolder.childItem = current
            val view = baseViewHolder.itemView
            val childLayout = view.findViewById<ConstraintLayout>(R.id.childLayout)
            childLayout.setBackgroundColor(Color.parseColor(ui.defaultHexColorBackgroundColor))

            val title = view.findViewById<TextView>(R.id.title)
            title.text = current.title

            val desc = view.findViewById<TextView>(R.id.subTitle)
            desc.text = current.description
            // ScrollingMovementMethod lets a long description scroll inside its own TextView.
            desc.movementMethod = ScrollingMovementMethod()

            view.findViewById<TextView>(R.id.recordingTxt).apply {
                visibility = if (current.isRecorded) View.VISIBLE else View.GONE
            }
            view.findViewById<TextView>(R.id.activeTxt).apply {
                visibility = if (current.isCurrent) View.VISIBLE else View.GONE
            }

            val ternary = view.findViewById<TextView>(R.id.ternaryTxt)
            if (current.releaseYear == null || current.releaseYear == 0) {
                // Views hidden here are made visible again when a recycled holder binds an item
                // that has a value.
                ternary.visibility = View.GONE
            } else {
                ternary.visibility = View.VISIBLE
                ternary.setTextColor(Color.parseColor(ui.defaultHexColorTextColorAlternative))
                ternary.text = current.releaseYear.toString()
            }

            val cats = view.findViewById<TextView>(R.id.categories)
            if (current.assetCategories.isNullOrEmpty()) {
                cats.visibility = View.GONE
            } else {
                cats.visibility = View.VISIBLE
                cats.setTextColor(Color.parseColor(ui.defaultHexColorTextColorAlternative))
                cats.text = current.assetCategories
            }

            val icon = view.findViewById<ImageView>(R.id.icon)
            // An empty parentIconUrl hides the icon, which keeps a recycled view from showing the
            // previous item's icon.
            if (current.parentIconUrl.isNotEmpty()) {
                icon.visibility = View.VISIBLE
                Glide.with(icon)
                    .load(current.parentIconUrl)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .signature(ObjectKey("1.4.4-Client-133"))
                    .into(icon)
            } else {
                icon.visibility = View.GONE
            }

            val episode = view.findViewById<TextView>(R.id.episode)
            episode.setTextColor(Color.parseColor(ui.defaultHexColorTextColorAlternative))
            // The text is reset first because a recycled view still holds the last item's text.
            episode.text = ""
            if (current.season != null && current.season != "0") {
                episode.text = view.resources.getString(R.string.season, current.season)
            }
            if (current.episode != null && current.episode != "0") {
                // With both values set, the text is the season text, a space and the episode text;
                // with only an episode, it begins with a space.
                episode.text = episode.text.toString() + " " +
                        view.resources.getString(R.string.episode, current.episode)
            }
            // The view is hidden when both season and episode are null or "0".
            episode.visibility = if (episode.text.isEmpty()) View.GONE else View.VISIBLE

            val periodStr = view.findViewById<TextView>(R.id.timeDurationText)
            // duration is in seconds and is multiplied by 1000 to get the milliseconds Duration
            // expects.
            val period = Duration((current.duration * 1000).toLong()).toPeriod()
            // Hours with an "h " suffix, then minutes zero-padded to two digits with an "m" suffix
            val builder = PeriodFormatterBuilder()
            builder.appendHours()
            builder.appendSuffix("h ")
            builder.printZeroAlways()
            builder.minimumPrintedDigits(2)
            builder.appendMinutes()
            builder.appendSuffix("m")
            val fmt = builder.toFormatter()
            // Seconds are not printed, and hours appear only when non-zero: 5400 s gives "1h 30m",
            // 3900 s gives "1h 05m" and 300 s gives "05m".
            periodStr.text = fmt.print(period)

            // -1 means no start time; the text is then cleared.
            if (current.startTime != -1) {
                val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
                // startTime is in epoch seconds and is printed in the device's default time zone.
                val dateTime = DateTime(current.startTime * 1000L)
                val startTimeText = view.findViewById<TextView>(R.id.startTimeText)
                startTimeText.text = formatter.print(dateTime.toLocalDateTime())
            } else {
                view.findViewById<TextView>(R.id.startTimeText).text = ""
            }

            // The path is boxed so the age-restriction binder below gets the same path object; it
            // stays null when the item has no image.
            val imagePath = Ref.ObjectRef<String?>()
            val screenOrientation = view.resources.configuration.orientation
            if (current.hasImage()) {
                // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Portrait prefers the
                // poster, then the backdrop, then the parent icon; other orientations prefer the
                // backdrop, then the poster, then the parent icon.
                if (screenOrientation == 1) {
                    imagePath.element =
                        if (current.posterUrl.isNullOrBlank()) {
                            if (current.backdropUrl.isNullOrBlank()) {
                                current.parentIconUrl
                            } else {
                                current.backdropUrl
                            }
                        } else {
                            current.posterUrl
                        }
                } else {
                    imagePath.element =
                        if (current.backdropUrl.isNullOrBlank()) {
                            if (current.posterUrl.isNullOrBlank()) {
                                current.parentIconUrl
                            } else {
                                current.posterUrl
                            }
                        } else {
                            current.backdropUrl
                        }
                }
            }

            if (baseViewHolder.blurEnabled) {
                val ctx = view.context
                if (ctx != null) {
                    // The loader gets whether the item should be blurred and the chosen path,
                    // which may be null.
                    com.bumptech.glide.AppImageLoader.load(
                        ctx,
                        current.shouldShowBlur(),
                        imagePath.element,
                        view.findViewById<ImageView>(R.id.iv_preview),
                        false,
                        false
                    )
                }
            }

            // A rebound holder drops its earlier item's observer first.
            baseViewHolder.stateObserver?.let { parentalControl.stateHolder.removeObserver(it) }
            (this.context as LifecycleOwner).let { owner ->
                baseViewHolder.stateObserver = (this.parentalControl as ParentalControlProvider).attachParentalControlStateObserver(
                    owner,
                    ChildItemAgeRestrictionBinder(
                        current,
                        baseViewHolder,
                        imagePath
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 inflates an item row; any other type is the footer, a HomeItemViewHolder around a
        // progress bar.
        val vh: BaseViewHolder = when (viewType) {
            0 -> {
                val root = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_home_category, parent, false)
                DataBindingHolder(this, root)
            }
            else -> {
                val root = LayoutInflater.from(parent.context)
                    .inflate(R.layout.items_vertical_list, parent, false)
                HomeItemViewHolder(root).also {
                    val progress = root.findViewById<View>(R.id.progress_loader) as ProgressBar
                }
            }
        }
        return vh
    }

    // A page has arrived: loading may go on, and the footer goes once all rows are in
    fun refresh() {
        loadingMore = false
        // Example: 40 items against a total of 40 drops the footer, while 20 of 40 keeps it so the
        // scroll listener can ask for the next page.
        allLoaded = childItems.size >= mCallback.selectedPosition
        notifyDataSetChanged()
    }

    fun addItems(list: List<HomeChildItem>) {
        Log.d("HomeCategoryAdapter", "addItems: adding ${list.size} to childItemList.size = ${childItems.size}")
        // Appends without notifying the RecyclerView; callers call notifyDataSetChanged or
        // refresh() themselves.
        childItems.addAll(list)
    }
}
