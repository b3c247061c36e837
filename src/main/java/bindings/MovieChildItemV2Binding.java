package bindings;

import android.view.View;

/**
 * Movie item of the wider layout (item_movie_child_v2): the same variables and views as
 * item_movie_child.
 */
public final class MovieChildItemV2Binding extends MovieChildItemBinding {
    /**
     * Relies on the v2 layout giving the same three views at the same binding indices.
     */
    public MovieChildItemV2Binding(View root) {
        super(root);
    }
}
