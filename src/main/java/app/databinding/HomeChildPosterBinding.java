/*
 * Sets up the binding for a poster card whose layout maps a root layout and an image into 2 slots.
 * The constructor clears the root tag, sets bit 1 and requests a rebind. setVariable recognises
 * variable id 7 but changes no field or dirty bit. executeBindings writes to no view and only
 * clears the flags, so hasPendingBindings returns false after the first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import norvinia.cryptoplay.data.network.model.HomeChildItem;

public final class HomeChildPosterBinding extends ChannelDetailsBinding {
    // Bit 0: item changed, bit 1: full rebind.
    public long mDirtyFlags = -1L;
    public static final SparseIntArray viewIdToIndex;

    static {
        android.util.SparseIntArray ids = new SparseIntArray();
        viewIdToIndex = ids;
        // Slot 1 comes from this id; slot 0 goes to ChannelDetailsBinding as its root layout.
        ids.put(2131427893, 1);
    }

    public HomeChildPosterBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 2, viewIdToIndex));
    }

    private HomeChildPosterBinding(View root, Object[] views) {
        super(root, (ConstraintLayout)views[0]);
        ConstraintLayout layout = (ConstraintLayout)views[0];
        // Only type-checked; this binding does not keep it.
        ImageView imageAt1 = (ImageView)views[1];
        this.rootLayout.setTag((Object)null);
        this.setRootTag(root);
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean handled;
        // The cast to HomeChildItem throws ClassCastException for a value of another type;
        // otherwise the call returns true without requesting a rebind.
        if(7 == variableId) {
            HomeChildItem item = (HomeChildItem)variable;
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
            return;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0L) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }
}
