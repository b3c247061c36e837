/*
 * Holds one category row whose nested RecyclerView, rv_child, scrolls horizontally, and forwards
 * taps on its movie items to the outer adapter's callback.
 */
package norvinia.cryptoplay.ui.movie

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BaseViewHolder

class MovieCategoryRowHolder(val adapter: MovieCategoryAdapter2, view:View):BaseViewHolder(view), MovieItemClickListener{
    lateinit var movieParentItem: CategoryDetailResponse
    val binding: ViewDataBinding? = DataBindingUtil.bind(view)
    /**
     * The layout manager is created once, when the holder is constructed, using the outer
     * adapter's context.
     */
    val recyclerView: RecyclerView = view.findViewById<RecyclerView>(R.id.rv_child)
        .also {
            val layoutManager = LinearLayoutManager(adapter.context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            it.layoutManager = layoutManager
            it.itemAnimator = DefaultItemAnimator()
        }
    /**
     * Each item tap opens the detail view through the outer adapter's mCallback.
     */
    override fun onItemClick(childItem: HomeChildItem) {
        adapter.mCallback.showDetailView(childItem)
    }

}
