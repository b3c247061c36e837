/*
 * Binds its item view once through data binding and sends row clicks to the option list adapter
 * through a ClickDispatcher that also gets this holder and action tag 1.
 */
package norvinia.cryptoplay.ui.epg;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import norvinia.cryptoplay.ui.base.BaseViewHolder;
import actions.ClickDispatcher;

public final class ChannelViewHolder extends BaseViewHolder {

    public String categoryName;
    public final ViewDataBinding binding;

    public ChannelViewHolder(OptionListAdapter adapter, View item) {
        super(item);
        this.binding = DataBindingUtil.bind(item);
        item.setOnClickListener(new ClickDispatcher(this, 1, adapter));
    }
}
