/*
 * Row holder for a channel list that keeps its EventListAdapter, the view's data binding and the
 * bound ChannelDetailsResponse.
 */
package norvinia.cryptoplay.ui.player;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse;
import norvinia.cryptoplay.ui.base.BaseViewHolder;

import actions.ClickDispatcher;

public final class ChannelViewHolder extends BaseViewHolder {

    public ChannelDetailsResponse channel;
    public final EventListAdapter listener;
    public final ViewDataBinding binding;

    public ChannelViewHolder(EventListAdapter eventListAdapter, View view) {
        super(view);
        this.listener = eventListAdapter;
        this.binding = androidx.databinding.DataBindingUtil.bind(view);
        // Row clicks reach the adapter through ClickDispatcher, tagged 13 together with this
        // holder.
        view.setOnClickListener(new ClickDispatcher(eventListAdapter, 13, this));
    }
}
