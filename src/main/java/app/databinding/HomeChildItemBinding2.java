package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import norvinia.cryptoplay.data.network.model.HomeChildItem;

public abstract class HomeChildItemBinding2 extends ViewDataBinding {

    public final TextView ageRestrictionText;
    public final ConstraintLayout rootLayout;
    public final ImageView posterImage;
    public final TextView titleText;

    public HomeChildItem item;
    /**
     * The LiveData observed in slot 0; its StateChange level decides whether the age text is
     * shown.
     */
    public MutableLiveData mParentalState;

    public HomeChildItemBinding2(View _root, TextView ageRestrictionText, ConstraintLayout rootLayout, ImageView posterImage, TextView titleText) {
        super(null, _root, 1);
        this.ageRestrictionText = ageRestrictionText;
        this.rootLayout = rootLayout;
        this.posterImage = posterImage;
        this.titleText = titleText;
    }

    public abstract void setItem(HomeChildItem item);
}
