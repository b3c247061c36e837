/*
 * Adapts the list of home categories to a vertical list whose rows are either a category with its
 * own horizontal child list or a loading placeholder. Each bind colours the row from the
 * UiResponse in ui and builds a fresh HomeAdapter for the children. It stores that adapter in the
 * shared adapter field, makes the row holder its click callback, then wires the show-more button
 * to HomeCategoryClickListener with action 0. ui and mCallback are lateinit and must be set before
 * rows are bound or clicked. The title helpers search items by title, and updateItem sets a
 * child's recorded flag and rebinds its row.
 */
package norvinia.cryptoplay.ui.home

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.base.BaseViewHolder
import norvinia.cryptoplay.utility.PositionListener
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider

class HomeParentItemAdapter(list: ArrayList<CategoryDetailResponse>, val context: Context, val parentalControlProvider: ParentalControlProvider) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The home fragment, used for navigation, presenter access and parental control; it is
     * lateinit, so touching it before assignment throws.
     */
    lateinit var mCallback: HomeFragment
    /**
     * Colour source for every bound row; Color.parseColor throws IllegalArgumentException if any
     * of its hex strings is malformed.
     */
    lateinit var ui : UiResponse
    val items = ArrayList<CategoryDetailResponse>()
    var loadingMore = false
    var isRefreshing = false
    var allLoaded = false
    var isSelectable = false
    val visibleThreshold: Int = 1
    var totalItemCount: Int = 0
    var lastVisiblePosition: Int = 0
    var isFocused: Boolean = false
    var hasPendingUpdate: Boolean = false

    /**
     * Replaced on every bind of a category row, so it holds the child adapter of whichever row was
     * bound most recently.
     */
    private lateinit var adapter: HomeAdapter

    var utilityHelper: PositionListener? = null
    var onCategoryClick: ((CategoryDetailResponse?) -> Unit)? = null
    // Which kinds of rows are in the list yet; the later ones find their place by them
    var favoritesAdded = false
    var tvAdded = false
    var movieAdded = false
    var categoriesAdded = false

    override fun getItemViewType(position: Int): Int {
        // Placeholder entries flagged isLoading get type 1 and a spinner row; every real category
        // gets type 0.
        return if (items[position].isLoading) 1 else 0
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: BaseViewHolder
        if (viewType == 0) {
            val li = LayoutInflater.from(parent.context)
            val view = li.inflate(R.layout.item_home_parent, parent, false)
            holder = HomeParentHolder(this, view)
        } else {
            val li = LayoutInflater.from(parent.context)
            val view = li.inflate(R.layout.parent_layout_item, parent, false)
            holder = HomeItemViewHolder(view)
            val progressBar = view.findViewById<ProgressBar>(R.id.progressBar2)
        }
        return holder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, x: Int) {
        val baseHolder = viewHolder as BaseViewHolder
        // Loading rows need no binding, so only category rows are filled in.
        if (baseHolder is HomeParentHolder) {
            val item = items[x]

            val holder = baseHolder
            val binding = holder.binding
            binding?.setVariable(5, item)
            binding?.executePendingBindings()
            holder.homeParentItem = item
            holder.position = x

            val itemView = holder.itemView
            val parentLayout = itemView.findViewById<ConstraintLayout>(R.id.parent)
            val parentAdapter = holder.parentAdapter
            parentLayout.setBackgroundColor(Color.parseColor(parentAdapter.ui.defaultHexColorBackgroundColor))

            val backgroundColor = Color.parseColor(parentAdapter.ui.defaultHexColorBackgroundColor)
            val childRecyclerView = holder.childRecyclerView
            childRecyclerView.setBackgroundColor(backgroundColor)

            val title = itemView.findViewById<TextView>(R.id.textViewTitle3)
            title.setTextColor(Color.parseColor(parentAdapter.ui.defaultHexColorTextColor))

            val icon = itemView.findViewById<ImageView>(R.id.imageView4)
            icon.setColorFilter(Color.parseColor(parentAdapter.ui.defaultHexColorTextColor), PorterDuff.Mode.SRC_ATOP)

            val density = Resources.getSystem().displayMetrics.density
            // Converts 16 dp to pixels: at density 2.0 the radius is 32 px, and toInt truncates,
            // so 1.5 gives 24 and 1.33 gives 21.
            val radiusPx = (16 * density).toInt()
            val backgroundDrawable = GradientDrawable().apply {
                cornerRadius = radiusPx.toFloat()
            }
            backgroundDrawable.setColor(Color.parseColor(parentAdapter.ui.defaultHexColorButtonsBackgroundColor))
            itemView.findViewById<Button>(R.id.button).background = backgroundDrawable
            val button = itemView.findViewById<Button>(R.id.button)

            button.setTextColor(Color.parseColor(parentAdapter.ui.defaultHexColorButtonsTextColor))

            // Set up the child adapter
            val ui = parentAdapter.ui
            val context = parentAdapter.context
            val provider = parentAdapter.parentalControlProvider
            // A new child adapter is built on each bind instead of being reused from the recycled
            // holder, so the row starts from this item's rows.
            parentAdapter.adapter = HomeAdapter(ui, context, provider)
            parentAdapter.getAdapter().clickListener = holder
            childRecyclerView.setAdapter(parentAdapter.getAdapter())

            val childItems = holder.homeParentItem.rows
            if (childItems != null) {
                val childAdapter = parentAdapter.getAdapter()
                // A category whose type is null throws NullPointerException here, but only when
                // its rows are non-null.
                val type = holder.homeParentItem.type!!
                childAdapter.updateItems(childItems, holder, type)
            }
            parentAdapter.getAdapter().notifyDataSetChanged()

            // With action 0 the listener reads owner, item and extra as this adapter, the category
            // and the row holder.
            button.setOnClickListener(HomeCategoryClickListener(parentAdapter, 0, item, holder))
        }
    }

    fun findCategoryByTitle(title: String): CategoryDetailResponse {
        val existingCategory = items.find { it.title == title }
        // The fallback is a new empty category that is not added to items, so repeated calls for a
        // missing title return different objects.
        return existingCategory ?: CategoryDetailResponse(title,ArrayList<HomeChildItem>())
    }


    fun hasCategoryTitle(title: String?): Boolean {
        return items.any { it.title == title }
    }

    // Returns the index of the last category with this title, or -1
    fun indexOfCategoryTitle(title: String): Int {
        var index = -1
        for (category in items) {
            if (category.title == title) {
                index = items.indexOf(category)
            }
        }
        return index
    }

    fun getAdapter(): HomeAdapter {
        return adapter
    }

    // The detail popup toggled the recording of one child item
    fun updateItem(parentPos: Int, itemPos: Int, recorded: Boolean) {
        // A null rows list skips the update silently, while an itemPos outside rows or a parentPos
        // outside items throws IndexOutOfBoundsException.
        items[parentPos].rows?.get(itemPos)?.isRecorded = recorded
        // Rebinding the whole row also rebuilds its child adapter from rows, which carries the new
        // flag into the child view.
        notifyItemChanged(parentPos)
    }
}
