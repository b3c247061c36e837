/*
 * Plain holder that passes its item view to BaseViewHolder and keeps no binding or listener.
 */
package norvinia.cryptoplay.ui.home;

import android.view.View;

import norvinia.cryptoplay.ui.base.BaseViewHolder;

public final class HomeItemViewHolder extends BaseViewHolder {
    public HomeItemViewHolder(View item) {
        super(item);
    }
}
