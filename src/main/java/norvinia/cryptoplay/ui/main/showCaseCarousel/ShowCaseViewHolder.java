package norvinia.cryptoplay.ui.main.showCaseCarousel;

import androidx.recyclerview.widget.c0_2;

import app.databinding.ContentItemBinding;

public final class ShowCaseViewHolder extends c0_2 {

    public final ContentItemBinding binding;

    public ShowCaseViewHolder(ContentItemBinding binding) {
        // The binding's root view becomes the item view that RecyclerView recycles, so the binding
        // and the view stay paired for the holder's lifetime.
        super(binding.root);
        this.binding = binding;
    }
}
