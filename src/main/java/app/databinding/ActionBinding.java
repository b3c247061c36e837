/*
 * Abstract base for a binding that holds a title TextView and a ConstraintLayout supplied by
 * subclasses. It also carries two untyped slots, actionButton and item.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ActionBinding extends ViewDataBinding {
    public Object actionButton;
    public Object item;
    public final ConstraintLayout container2;
    public final TextView titleView;

    /**
     * Stores the Button in actionButton and passes 0 as the observable local field count to
     * ViewDataBinding.
     */
    public ActionBinding(View view, Button button, ConstraintLayout constraintLayout, TextView textView) {
        super(null, view, 0);
        this.actionButton = button;
        this.container2 = constraintLayout;
        this.titleView = textView;
    }

    /**
     * Passes 1 local field and leaves actionButton and item null.
     */
    public ActionBinding(View view, TextView textView, ConstraintLayout constraintLayout) {
        super(null, view, 1);
        this.titleView = textView;
        this.container2 = constraintLayout;
    }
}
