package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse;

public final class ChannelDetailsBindingImpl extends ChannelDetailsBinding {
    /**
     * Maps two view ids to slots 1 and 2 of the array that mapBindings fills; the static block
     * runs once when the class loads.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The constructor replaces this with 0x2; any nonzero value makes hasPendingBindings report
     * true.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(2131427863, 1);
        sViewsWithIds.put(2131427864, 2);
    }

    public ChannelDetailsBindingImpl(View root) {
        // mapBindings returns an array of 3 entries: slot 0 is cast to the root layout, and slots
        // 1 and 2 come from the id map above.
        this(root, ViewDataBinding.mapBindings(root, 3, sViewsWithIds));
    }

    private ChannelDetailsBindingImpl(View root, Object[] bindings) {
        super(root
            , (ConstraintLayout) bindings[0]
            );
        ImageView icon = (ImageView) bindings[1];
        TextView title = (TextView) bindings[2];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // everything is dirty until the first binding pass
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 3 is the only variable accepted; any other id returns false, which tells the caller
        // the variable was not handled.
        if (3 == variableId) {
            // the channel response is accepted but not bound to any view
            ChannelDetailsResponse ChannelResponse = (ChannelDetailsResponse) variable;
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
