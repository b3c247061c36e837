/*
 * Holds one HomeAdapter item view: its data binding, the bound item, position and row, and its
 * parental-control observer. Clicks on the whole view go to a ClickDispatcher built with the
 * adapter and this holder.
 */
package norvinia.cryptoplay.ui.home

import actions.ClickDispatcher
import android.view.View
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BaseViewHolder
import kotlin.properties.Delegates

class HomeChildAdapter(
    val adapter: HomeAdapter,
    itemView: View,
) : BaseViewHolder(itemView) {

    /**
     * DataBindingUtil.bind returns null for a view without a data-binding layout, so callers use
     * safe calls.
     */
    @JvmField
    val binding: androidx.databinding.ViewDataBinding? = androidx.databinding.DataBindingUtil.bind(itemView)

    lateinit var childItem: HomeChildItem

    lateinit var parentHolder: HomeParentHolder

    var item_position: Int by Delegates.notNull()

    // The parental-control observer of the bound item, removed when the holder is recycled
    var stateObserver: androidx.lifecycle.Observer<norvinia.cryptoplay.utility.parentalControl.StateChange>? = null

    init {
        itemView.setOnClickListener(ClickDispatcher(adapter, 6, this))
    }
}
