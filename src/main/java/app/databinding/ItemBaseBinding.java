/*
 * Abstract base holding the views shared by the item bindings, plus two untyped fields,
 * lifecycleOwner and boundObject, that subclasses use for their bound values. Its two constructors
 * take the same views in different orders and pass different observed-field counts to
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ItemBaseBinding extends ViewDataBinding {
    public final TextView availableInView;
    public Object boundObject;

    public final TextView descriptionView;
    public Object lifecycleOwner;
    public final ImageView lockIcon;
    public final TextView maxAgeView;
    public final TextView npvrAirTimeView;
    public final ConstraintLayout rootLayout;
    public final TextView titleView;

    /**
     * Declares no observed fields and stores the sixth text view in boundObject, which
     * EpgTripleEventBinding later casts back to TextView.
     */
    public ItemBaseBinding(View view,
                    ImageView imageView,
                    ConstraintLayout constraintLayout,
                    TextView textView, TextView textView2, TextView textView3, TextView textView4,
                    TextView textView5,
                    TextView textView6) {
        super(null, view, 0);
        this.lockIcon = imageView;
        this.rootLayout = constraintLayout;
        this.maxAgeView = textView;
        this.availableInView = textView2;
        this.npvrAirTimeView = textView3;
        this.descriptionView = textView4;
        this.titleView = textView5;
        this.boundObject = textView6;
    }

    /**
     * Declares one observed field, matching HomeChildItemBinding's registration of its live value
     * at index 0; boundObject stays null until a subclass sets it.
     */
    public ItemBaseBinding(View view, TextView textView, ImageView imageView, TextView textView2,
                           ConstraintLayout constraintLayout, TextView textView3, TextView textView4, TextView textView5) {
        super(null, view, 1);
        this.maxAgeView = textView;
        this.lockIcon = imageView;
        this.availableInView = textView2;
        this.rootLayout = constraintLayout;
        this.npvrAirTimeView = textView3;
        this.descriptionView = textView4;
        this.titleView = textView5;
    }
}
