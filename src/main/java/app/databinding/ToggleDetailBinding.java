/*
 * Abstract base holding a title and a subtitle TextView plus the locked flag that subclasses bind,
 * with one observable local field.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ToggleDetailBinding extends ViewDataBinding {
    public Boolean locked;
    public final TextView subtitleView;
    public final TextView titleView;

    public ToggleDetailBinding(View view, TextView textView, TextView textView2) {
        super(null, view, 1);
        this.titleView = textView;
        this.subtitleView = textView2;
    }
}
