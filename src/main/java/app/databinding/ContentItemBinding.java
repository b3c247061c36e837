package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import norvinia.cryptoplay.data.network.model.Advert;

public abstract class ContentItemBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;
    public final TextView descriptionText;
    public final ImageView thumbnail;
    public final TextView titleText;
    public final ImageView playIcon;

    /**
     * Last Advert passed to setItem; executeBindings reads it on each pass, and it may be null.
     */
    public Advert mItem;

    public ContentItemBinding(View _root, ConstraintLayout rootLayout, TextView descriptionText, ImageView thumbnail, TextView titleText, ImageView playIcon) {
        super(null, _root, 0);
        this.rootLayout = rootLayout;
        this.descriptionText = descriptionText;
        this.thumbnail = thumbnail;
        this.titleText = titleText;
        this.playIcon = playIcon;
    }

    public abstract void setItem(Advert item);

}
