/*
 * Shows a list of movie items as rows of two kinds: real items, and placeholder rows for items
 * whose id is -1, which get a loading layout colored from ui. updateItems replaces the whole list
 * and redraws it. Binding a real item picks a poster or backdrop URL and passes it through a_2
 * with the item's guid and the image view's maximum size. For items with an image, it also
 * attaches a parental-control observer, which onViewRecycled removes. The context must be a
 * LifecycleOwner and the provider a ParentalControlProvider, since both are cast on every bind.
 */
package norvinia.cryptoplay.ui.movie

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.home.HomeItemViewHolder
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import kotlin.jvm.internal.Ref

class MovieChildItemAdapter(private val ui: UiResponse,
                            private val context: Context,
                            private val parentalControlProvider:ParentalControlProvider2)
    :RecyclerView.Adapter<RecyclerView.ViewHolder>(){


    /**
     * ITEM rows map to view type 0 and MOCK placeholder rows to 1.
     */
    enum class TYPE{
        ITEM,
        MOCK
    }

    var lastRefreshTime = 0L
    val animationDuration = 300

    //image url resolver
    private val imageUrlResolver = com.bumptech.glide.a_2(7)

    //adapter items
    private val items = ArrayList<MovieChildRow>()

    override fun getItemCount(): Int {
        return items.size
    }

    var clickListener:MovieItemClickListener? = null

    override fun getItemViewType(position: Int): Int {
        return if (items[position].rowType== TYPE.ITEM) {
            0
        }else{
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MovieItemViewHolder) {
            val childRow = items[position]
            holder.binding?.setLifecycleOwner(context as LifecycleOwner)

            // 7: child row item, 10: parental control state holder
            holder.binding?.setVariable(7, childRow.item)
            //Set state holder as A LifeData for parental control models
            holder.binding?.setVariable(10,
                (parentalControlProvider as ParentalControlProvider).stateHolder)
            holder.binding?.executePendingBindings()

            holder.item = childRow.item
            val itemView = holder.itemView
            val cl_row = itemView.findViewById<ConstraintLayout>(R.id.cl_row)
            // Colors come from the ui held by the holder's listener, not from this adapter's ui
            // field.
            cl_row.setBackgroundColor(Color.parseColor(holder.listener.ui.defaultHexColorBackgroundColor))
            itemView.findViewById<ImageView>(R.id.bitmap).setBackgroundColor(Color.parseColor(holder.listener.ui.defaultHexColorBackgroundColorAlternative))

            val itemRow = childRow.item
            val bitmap = itemView.findViewById<ImageView>(R.id.bitmap)


            val imageURL = Ref.ObjectRef<String?>()
            imageURL.element = ""

            // The poster wins over the backdrop; with neither, the URL stays empty. The chosen URL
            // is passed to a_2 with the item's guid and the bitmap view's maximum width and
            // height, and the result replaces it.
            if (!itemRow.posterUrl.isNullOrBlank()) {
                imageURL.element = itemRow.posterUrl
                imageURL.element = com.bumptech.glide.a_2.j(itemRow.posterUrl!!, itemRow.guid, bitmap.maxWidth, bitmap.maxHeight)
            } else if (!itemRow.backdropUrl.isNullOrBlank()) {
                imageURL.element = itemRow.backdropUrl
                imageURL.element = com.bumptech.glide.a_2.g(itemRow.backdropUrl!!, itemRow.guid, bitmap.maxWidth, bitmap.maxHeight)
            }

            // Only items with an image get an observer. The shared Ref gives
            // ChildBindStateChangeLambda the URL chosen above.
            if(childRow.item.hasImage()) {
                val lifecycleOwner = context as LifecycleOwner
                val task= ChildBindStateChangeLambda(itemRow,holder, imageURL)
                holder.stateObserver =
                    (parentalControlProvider as ParentalControlProvider).attachParentalControlStateObserver(lifecycleOwner,task)
            }

        }
    }

    // A recycled holder stops observing: scrolled out, or left behind when its row, bound again,
    // gets a new adapter.
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? MovieItemViewHolder)?.stateObserver?.let { (parentalControlProvider as ParentalControlProvider).stateHolder.removeObserver(it) }
    }

    /**
     * Any non-zero type gets the loading layout. It is colored once here because placeholder rows
     * are never bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType==0) {
            MovieItemViewHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.item_movie_child, parent, false))
        } else {
            val childViewHolder = HomeItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.channel_loading_item, parent, false))
            val cl_row = childViewHolder.itemView.findViewById<ConstraintLayout>(R.id.cl_row)
            cl_row.setBackgroundColor(Color.parseColor(ui.defaultHexColorBackgroundColor))
            childViewHolder.itemView.findViewById<ImageView>(R.id.bitmap).setBackgroundColor(
                Color.parseColor(ui.defaultHexColorBackgroundColorAlternative))
            return childViewHolder
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newItems: List<HomeChildItem>) {
        // An id of -1 marks a placeholder. For example, ids 5, -1, 8 become ITEM, MOCK, ITEM.
        items.clear()
        for(item in newItems){
            if (item.id==-1){
                items.add(MovieChildRow(TYPE.MOCK, item))
            }else{
                items.add(MovieChildRow(TYPE.ITEM, item))
            }
        }
        this.notifyDataSetChanged()
    }
}
