/*
 * Abstract base holding a title TextView and the locked flag that a subclass binds, with one
 * observable local field.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ToggleTitleBinding extends ViewDataBinding {
    public Boolean locked;
    public final TextView titleView;

    public ToggleTitleBinding(View view, TextView textView) {
        super(null, view, 1);
        this.titleView = textView;
    }
}
