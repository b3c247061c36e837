/*
 * Minimal holder around an item view that extends the platform ViewHolder directly, not
 * BaseViewHolder.
 */
package norvinia.cryptoplay.ui.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class MainSimpleHolder extends RecyclerView.ViewHolder {
    public MainSimpleHolder(View item) {
        super(item);
    }
}
