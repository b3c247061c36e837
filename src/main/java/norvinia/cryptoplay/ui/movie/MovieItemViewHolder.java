/*
 * Row holder for a movie list. It keeps its adapter, the view's data binding, the bound
 * HomeChildItem and a parental-control observer slot, and sends clicks on the whole row to the
 * adapter.
 */
package norvinia.cryptoplay.ui.movie;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import norvinia.cryptoplay.data.network.model.HomeChildItem;
import norvinia.cryptoplay.ui.base.BaseViewHolder;

import actions.ClickDispatcher;

public final class MovieItemViewHolder extends BaseViewHolder {

    public HomeChildItem item;
    public final MovieChildItemAdapter listener;
    public final ViewDataBinding binding;
    /** The parental-control observer of the bound item, removed when the holder is recycled. */
    public androidx.lifecycle.Observer<norvinia.cryptoplay.utility.parentalControl.StateChange> stateObserver;

    public MovieItemViewHolder(MovieChildItemAdapter movieChildItemAdapter, View view) {
        super(view);
        this.listener = movieChildItemAdapter;
        this.binding = androidx.databinding.DataBindingUtil.bind(view);
        // Row clicks reach the adapter through ClickDispatcher, tagged 11 together with this
        // holder.
        view.setOnClickListener(new ClickDispatcher(movieChildItemAdapter, 11, this));
    }
}
