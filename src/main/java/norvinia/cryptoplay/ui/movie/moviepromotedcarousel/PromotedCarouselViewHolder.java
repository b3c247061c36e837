package norvinia.cryptoplay.ui.movie.moviepromotedcarousel;

import databinding.HomeChildItemBinding;

import androidx.recyclerview.widget.c0_2;

public final class PromotedCarouselViewHolder extends c0_2 {

    public final HomeChildItemBinding binding;

    public PromotedCarouselViewHolder(HomeChildItemBinding binding) {
        // Same pattern as ShowCaseViewHolder but for HomeChildItemBinding rows.
        super(binding.root);
        this.binding = binding;
    }
}
