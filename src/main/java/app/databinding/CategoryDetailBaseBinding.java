/*
 * Declares the views and the response variable shared by the category detail binding; a subclass
 * passes in the views it mapped and assigns response through setVariable.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import norvinia.cryptoplay.data.network.model.CategoryDetailResponse;

public abstract class CategoryDetailBaseBinding extends ViewDataBinding {
    public final Button showMoreButton;
    public final ConstraintLayout container;
    public final ImageView favoriteIcon;
    public final TextView titleText;

    /**
     * Stays null until variable id 5 arrives; the subclass then reads a null response as not
     * favorite, no show-more and no title.
     */
    public CategoryDetailResponse response;

    public CategoryDetailBaseBinding(View root, Button showMoreButton, ConstraintLayout container, ImageView favoriteIcon, TextView titleText) {
        super((Object)null, root, 0);
        this.showMoreButton = showMoreButton;
        this.container = container;
        this.favoriteIcon = favoriteIcon;
        this.titleText = titleText;
    }
}
