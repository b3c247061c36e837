/*
 * Binds its view once and routes clicks through a ClickDispatcher with tag 8, passing the adapter
 * first and the holder last.
 */
package norvinia.cryptoplay.ui.main;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import norvinia.cryptoplay.ui.base.BaseViewHolder;
import norvinia.cryptoplay.ui.epg.EpgAdapter;
import actions.ClickDispatcher;

public final class SearchHolder extends BaseViewHolder {
    public SearchRow item;
    public final ViewDataBinding binding;

    public SearchHolder(EpgAdapter adapter, View item) {
        super(item);
        this.binding = DataBindingUtil.bind(item);
        // Here item is the View parameter, which hides the SearchRow field of the same name.
        item.setOnClickListener(new ClickDispatcher(adapter, 8, this));
    }
}
