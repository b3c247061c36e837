/*
 * Holds the views of a home child card together with the item and the parental-lock LiveData that
 * the subclass binds to them. The base constructor reserves one local observable slot, which the
 * subclass fills with the parental-lock LiveData, so a change in its value leads to a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import norvinia.cryptoplay.data.network.model.HomeChildItem;

public abstract class HomeChildBaseBinding extends ViewDataBinding {
    public final TextView ageText;
    public final TextView availableInText;
    public final ConstraintLayout container;
    public final ImageView lockIcon;
    public final ImageView posterImage;
    public final ProgressBar progressBar;
    public final TextView descriptionText;
    public final TextView titleText;
    public HomeChildItem item;
    /**
     * Kept as a raw LiveData; the subclass reads its value as a StateChange and uses level 0 when
     * the LiveData or its value is null.
     */
    public MutableLiveData parentalLock;

    public HomeChildBaseBinding(View root, TextView ageText, ImageView lockIcon, TextView availableInText, ConstraintLayout container, ImageView posterImage, ProgressBar progressBar, TextView descriptionText, TextView titleText) {
        super((Object)null, root, 1);
        this.ageText = ageText;
        this.lockIcon = lockIcon;
        this.availableInText = availableInText;
        this.container = container;
        this.posterImage = posterImage;
        this.progressBar = progressBar;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
    }
}
