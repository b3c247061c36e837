/*
 * Holds the ten views of a home child tile along with the item and the parental-lock LiveData
 * bound to them. The base constructor reserves one local observable slot, which
 * HomeChildTileBinding fills with the parental-lock LiveData so that its value changes lead to a
 * rebind. The subclass supplies each view from its mapped array in the order of these parameters.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.imageview.ShapeableImageView;

import norvinia.cryptoplay.data.network.model.HomeChildItem;

public abstract class HomeChildTileBaseBinding extends ViewDataBinding {
    public final TextView ageText;
    public final TextView availableInText;
    public final ConstraintLayout container;
    public final TextView titleText;
    public final TextView tvText;
    public final ShapeableImageView posterImage;
    public final TextView tvIcon;
    public final ProgressBar continueProgress;
    public final TextView descriptionText;
    public final TextView titleLabel;
    public HomeChildItem item;
    /**
     * Read as a StateChange during rebinding; a null LiveData or a null value gives level 0.
     */
    public MutableLiveData parentalLock;

    public HomeChildTileBaseBinding(View root, TextView ageText, TextView availableInText, ConstraintLayout container, TextView titleText, TextView tvText, ShapeableImageView posterImage, TextView tvIcon, ProgressBar continueProgress, TextView descriptionText, TextView titleLabel) {
        super((Object)null, root, 1);
        this.ageText = ageText;
        this.availableInText = availableInText;
        this.container = container;
        this.titleText = titleText;
        this.tvText = tvText;
        this.posterImage = posterImage;
        this.tvIcon = tvIcon;
        this.continueProgress = continueProgress;
        this.descriptionText = descriptionText;
        this.titleLabel = titleLabel;
    }
}
