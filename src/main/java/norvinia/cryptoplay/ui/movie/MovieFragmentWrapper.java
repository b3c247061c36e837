package norvinia.cryptoplay.ui.movie;

public final class MovieFragmentWrapper {
    /**
     * Holds a reference to the fragment without adding any behaviour.
     */
    public final MovieFragment fragment;

    public MovieFragmentWrapper(MovieFragment movieFragment) {
        this.fragment = movieFragment;
    }
}
