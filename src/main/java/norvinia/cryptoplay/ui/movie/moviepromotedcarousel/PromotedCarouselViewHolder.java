package norvinia.cryptoplay.ui.movie.moviepromotedcarousel;

import app.databinding.HomeChildItemBinding2;

import androidx.recyclerview.widget.RecyclerView;

public final class PromotedCarouselViewHolder extends RecyclerView.ViewHolder {

    public final HomeChildItemBinding2 binding;

    public PromotedCarouselViewHolder(HomeChildItemBinding2 binding) {
        // Same pattern as ShowCaseViewHolder but for HomeChildItemBinding rows.
        super(binding.getRoot());
        this.binding = binding;
    }
}
