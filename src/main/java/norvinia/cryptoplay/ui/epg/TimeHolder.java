/*
 * Binds its item view once and sends row clicks to the time slot adapter through a ClickDispatcher
 * carrying this holder and action tag 4.
 */
package norvinia.cryptoplay.ui.epg;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import norvinia.cryptoplay.ui.base.BaseViewHolder;
import actions.ClickDispatcher;

public final class TimeHolder extends BaseViewHolder {
    public String channelName;
    public final ViewDataBinding binding;

    public TimeHolder(TimeSlotAdapter adapter, View item) {
        super(item);
        this.binding = DataBindingUtil.bind(item);
        item.setOnClickListener(new ClickDispatcher(this, 4, adapter));
    }
}
