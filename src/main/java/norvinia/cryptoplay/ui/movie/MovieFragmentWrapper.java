package norvinia.cryptoplay.ui.movie;

import norvinia.cryptoplay.data.network.model.HomeChildItem;

public final class MovieFragmentWrapper {
    /**
     * Holds a reference to the fragment.
     */
    public final MovieFragment fragment;

    public MovieFragmentWrapper(MovieFragment movieFragment) {
        this.fragment = movieFragment;
    }

    /** A promoted movie was tapped: its detail popup opens. */
    public void onMoviePromoClicked(HomeChildItem item) {
        fragment.showDetailView(item);
    }
}
