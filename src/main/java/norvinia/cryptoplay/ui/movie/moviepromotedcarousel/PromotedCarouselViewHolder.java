package norvinia.cryptoplay.ui.movie.moviepromotedcarousel;

import app.databinding.HomeChildItemBinding2;

import androidx.recyclerview.widget.RecyclerView;

public final class PromotedCarouselViewHolder extends RecyclerView.ViewHolder {

    public final HomeChildItemBinding2 binding;
    /** The parental-control observer of the bound item, replaced when the holder is bound again. */
    public androidx.lifecycle.Observer<norvinia.cryptoplay.utility.parentalControl.StateChange> stateObserver;

    public PromotedCarouselViewHolder(HomeChildItemBinding2 binding) {
        // Same pattern as ShowCaseViewHolder but for HomeChildItemBinding rows.
        super(binding.getRoot());
        this.binding = binding;
    }
}
