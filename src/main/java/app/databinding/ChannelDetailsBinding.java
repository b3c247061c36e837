/*
 * Abstract data-binding base that holds the root ConstraintLayout of a layout; the super call
 * tells the base class to track zero observed fields.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ChannelDetailsBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;

    public ChannelDetailsBinding(View _root, ConstraintLayout rootLayout) {
        super(null, _root, 0);
        this.rootLayout = rootLayout;
    }

}
