/*
 * View holder for an EpgAdapter row that keeps the row's data binding and sends clicks on the
 * whole row to a ClickDispatcher.
 */
package norvinia.cryptoplay.ui.epg

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.ui.base.BaseViewHolder
import actions.ClickDispatcher

class ChannelViewHolder2(
    val owner: EpgAdapter,
    itemView: View
) :
    BaseViewHolder(itemView) {

    /**
     * Must be assigned before ImageLoadCallback type 0 reads it on a failed load, or access
     * throws.
     */
    lateinit var channeldata: ChannelDetailsResponse
    val binding: ViewDataBinding = DataBindingUtil.bind<ViewDataBinding>(itemView)!!

    init {
        itemView.setOnClickListener(ClickDispatcher(owner, 3, this))
    }


}
