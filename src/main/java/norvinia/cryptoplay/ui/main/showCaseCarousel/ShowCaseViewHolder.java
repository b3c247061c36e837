/*
 * RecyclerView holder that keeps the ContentItemBinding whose root view serves as the holder's
 * item view.
 */
package norvinia.cryptoplay.ui.main.showCaseCarousel;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ContentItemBinding;

public final class ShowCaseViewHolder extends RecyclerView.ViewHolder {

    public final ContentItemBinding binding;

    public ShowCaseViewHolder(ContentItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
