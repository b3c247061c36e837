/*
 * Shows the movie screen's vertical list of categories, one row per item, each with its own
 * horizontal child list. onCreateViewHolder makes a MovieCategoryRowHolder for this adapter.
 * onBindViewHolder then binds the category, applies colors from the holder's adapter's UiResponse,
 * attaches a new MovieChildItemAdapter and wires the see-all button. Every element of items is
 * cast to CategoryDetailResponse, in binding and in both title lookups, so any other element type
 * throws ClassCastException.
 */
package norvinia.cryptoplay.ui.movie

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.base.BaseViewHolder
import norvinia.cryptoplay.ui.home.HomeCategoryClickListener
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2

class MovieCategoryAdapter2(list: ArrayList<Any>, val context: Context, val parentalControl: ParentalControlProvider2) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: ArrayList<Any> = ArrayList()
    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mCallback: MovieFragment

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any holder that is not a BaseViewHolder fails this cast. A BaseViewHolder that is not a
        // MovieCategoryRowHolder is left unbound.
        val baseHolder = holder as BaseViewHolder
        if (baseHolder is MovieCategoryRowHolder) {
            val item = items[position]
            item as CategoryDetailResponse
            baseHolder as MovieCategoryRowHolder
            val homePresentationLayoutRowBinding = baseHolder.binding
            homePresentationLayoutRowBinding?.setVariable(5, item)
            // The binding is flushed at once, so the row's views already hold this category before
            // the colors below are applied.
            homePresentationLayoutRowBinding?.executePendingBindings()

            baseHolder.movieParentItem = item

            //customizable view
            val bgColorContainer =
                baseHolder.itemView.findViewById<ConstraintLayout>(R.id.clMainContainer)
            // Color.parseColor throws IllegalArgumentException on a malformed hex string. Each
            // color read here also needs the holder's adapter to have its lateinit ui set.
            bgColorContainer.setBackgroundColor(
                Color.parseColor(
                    baseHolder.adapter.ui.defaultHexColorBackgroundColor
                )
            )

            val bgColorCar =
                Color.parseColor(baseHolder.adapter.ui.defaultHexColorBackgroundColor)
            baseHolder.recyclerView.setBackgroundColor(bgColorCar)

            baseHolder.itemView.findViewById<TextView>(R.id.tvCategoryTitle)
                .setTextColor(
                    Color.parseColor(
                        baseHolder.adapter.ui.defaultHexColorTextColor
                    )
                )

            // 16 dp is turned into pixels with the system display density. For example, a density
            // of 2.0 gives 32 px and 2.75 gives 44 px, after truncation by toInt.
            val cornerRadius =
                (16 * Resources.getSystem().displayMetrics.density).toInt()

            val backgroundDrawable = GradientDrawable().apply {
                setCornerRadius(cornerRadius.toFloat())
                setColor(
                    Color.parseColor(
                        baseHolder.adapter.ui.defaultHexColorButtonsBackgroundColor
                    )
                )
            }

            baseHolder.itemView.findViewById<Button>(R.id.btnAllCategory)
                .setBackground(backgroundDrawable)

            baseHolder.itemView.findViewById<Button>(R.id.btnAllCategory)
                .setTextColor(
                    Color.parseColor(
                        baseHolder.adapter.ui.defaultHexColorButtonsTextColor
                    )
                )

            //child layout
            baseHolder.adapter.adapter = MovieChildItemAdapter(
                baseHolder.adapter.ui,
                baseHolder.adapter.context,
                baseHolder.adapter.parentalControl
            )
            // A new child adapter is built on every bind and written to the holder's adapter's
            // single field, so that field keeps only the child adapter of the row bound last. Taps
            // on child items go to the row holder.
            baseHolder.adapter.adapter.clickListener = baseHolder
            baseHolder.recyclerView.adapter = baseHolder.adapter.adapter

            // A category with null or empty rows gets one default HomeChildItem, so its child list
            // is never empty. For example, rows = [] becomes a list of size 1.
            if (baseHolder.movieParentItem.rows != null && baseHolder.movieParentItem.rows?.isNotEmpty()!!) {
                baseHolder.movieParentItem.rows?.let {
                    baseHolder.adapter.adapter.updateItems(it)
                }
            } else {
                baseHolder.adapter.adapter.updateItems(arrayListOf(HomeChildItem()))
            }


            // The child list is redrawn after its items are replaced.
            baseHolder.adapter.adapter.notifyDataSetChanged()

            val buttonHomePresentationSeeAll =
                baseHolder.itemView.findViewById<Button>(R.id.btnAllCategory)
            // Each bind sets a new listener, which replaces the one from the row's previous
            // category.
            buttonHomePresentationSeeAll.setOnClickListener(HomeCategoryClickListener(this, 1, item, baseHolder))
        }
    }

    /**
     * viewType is ignored, and every row is inflated from item_movie_parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_movie_parent, parent, false)
        return MovieCategoryRowHolder(this, view)
    }

    /**
     * lateinit fields. Reading adapter or ui before assignment throws.
     */
    lateinit var adapter: MovieChildItemAdapter
    lateinit var ui: UiResponse
    fun findCategoryByTitle(
        title: String,
    ): CategoryDetailResponse {
        // With duplicate titles, the first match wins. With no match, a new empty category with
        // that title is returned, but it is not added to items.
        return items.find { (it as CategoryDetailResponse).title == title } as CategoryDetailResponse?
            ?: CategoryDetailResponse(title, arrayListOf())


    }

    /**
     * Returns -1 when no category has this title.
     */
    fun findCategoryIndexByTitle(title: String): Int = items.indexOfFirst { (it as CategoryDetailResponse).title == title }
}
