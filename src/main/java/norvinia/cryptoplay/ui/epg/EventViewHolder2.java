/*
 * Binds its item view once and hooks two listeners that share the same adapter and holder: a click
 * on the row tagged 0 and a tap on the favourite image tagged 1.
 */
package norvinia.cryptoplay.ui.epg;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import norvinia.cryptoplay.R;
import norvinia.cryptoplay.data.network.model.EPGEvent;
import norvinia.cryptoplay.ui.base.BaseViewHolder;

public final class EventViewHolder2 extends BaseViewHolder {
    public EPGEvent event;
    public final ViewDataBinding binding;

    public EventViewHolder2(EventsAdapter adapter, View item) {
        super(item);
        this.binding = DataBindingUtil.bind(item);
        item.setOnClickListener(new EventClickListener2(adapter, this, 0));
        // The layout must contain favImg; if it does not, findViewById returns null and the next
        // line throws NullPointerException.
        ImageView imageViewFav = item.findViewById(R.id.favImg);
        imageViewFav.setOnClickListener(new EventClickListener2(adapter, this, 1));
    }
}
