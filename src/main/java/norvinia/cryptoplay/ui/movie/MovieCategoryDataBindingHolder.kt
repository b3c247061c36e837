package norvinia.cryptoplay.ui.movie

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import actions.ClickDispatcher
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BaseViewHolder

/**
 * View holder for a movie item in a movie category list
 *
 */
class MovieCategoryDataBindingHolder(
    val adapter: MovieCategoryAdapter, view: View
) : BaseViewHolder(view), MovieItemClickListener {

    val binding = DataBindingUtil.bind<ViewDataBinding>(view)

    init {
        // Taps go through ClickDispatcher with code 10 rather than calling onItemClick directly.
        view.setOnClickListener(ClickDispatcher(adapter, 10, this))
    }

    var item: HomeChildItem? = null
    var selected = false
    // The parental-control observer of the bound item, replaced when the holder is bound again
    var stateObserver: androidx.lifecycle.Observer<norvinia.cryptoplay.utility.parentalControl.StateChange>? = null

    override fun onItemClick(childItem: HomeChildItem) {
        // Opening details is delegated to the adapter's callback, which is the fragment's
        // showDetailView.
        adapter.fragment?.showDetailView(childItem)
    }
}
