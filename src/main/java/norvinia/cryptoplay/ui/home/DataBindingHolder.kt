/*
 * Holds one category row: it binds the inflated view for data binding and sends clicks on the
 * whole row to a ClickDispatcher that is given the adapter. As a HomeItemCallback, it passes a
 * selected item to the adapter's fragment, which shows that item's detail view.
 */
package norvinia.cryptoplay.ui.home

import android.util.Log
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.databinding.DataBindingUtil
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BaseViewHolder
import actions.ClickDispatcher

class DataBindingHolder(
    val adapter: HomeCategoryAdapter,
    itemView: View
) : BaseViewHolder(itemView), HomeItemCallback {
    /**
     * Every use of this binding in the adapter is null-safe.
     */
    val binding: ViewDataBinding?
    var childItem: HomeChildItem? = null
    /**
     * The adapter loads the preview image only when this is true.
     */
    var blurEnabled = false
    // The parental-control observer of the bound item, replaced when the holder is bound again
    var stateObserver: androidx.lifecycle.Observer<norvinia.cryptoplay.utility.parentalControl.StateChange>? = null

    init {
        binding = DataBindingUtil.bind(itemView)
        itemView.setOnClickListener(ClickDispatcher(adapter, 5, this))
    }

    override fun onItemSelected(homeChildItem: HomeChildItem, i: Int, i2: Int) {
        Log.d("HomeCategoryAdapter", "onEventSelected: $homeChildItem")
        adapter.mCallback.showDetailView(homeChildItem)
    }
}
