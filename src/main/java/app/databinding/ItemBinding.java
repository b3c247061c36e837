/*
 * Abstract base for EPG and home rows. It holds four shared views and three untyped slots that
 * subclasses fill: container holds an EPGEvent or the root layout, data holds a Boolean or a
 * HomeChildItem, and lifecycleOwner holds the StateChange LiveData.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ItemBinding extends ViewDataBinding {
    public Object container;
    public Object data;
    public androidx.lifecycle.MutableLiveData lifecycleOwner;
    public final ImageView imageView;
    public final TextView subtitleView;
    public final TextView titleView;
    public final TextView detailView;

    public ItemBinding(View view, TextView textView, ImageView imageView2, TextView textView2, TextView textView3) {
        // A local field count of 1 gives subclasses slot 0 for registering that LiveData.
        super(null, view, 1);
        this.titleView = textView;
        this.imageView = imageView2;
        this.subtitleView = textView2;
        this.detailView = textView3;
    }

    public ItemBinding(View view, TextView textView, ImageView imageView2, ConstraintLayout constraintLayout, TextView textView2, TextView textView3) {
        super(null, view, 1);
        this.titleView = textView;
        this.imageView = imageView2;
        this.container = constraintLayout;
        this.subtitleView = textView2;
        this.detailView = textView3;
    }
}
