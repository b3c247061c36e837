/*
 * Holds the root layout and a list view for a category list layout and binds no data to them. The
 * constructor seeds dirty bit 2 and requests a rebind. executeBindings only clears the flags, so
 * hasPendingBindings turns false after the first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import norvinia.cryptoplay.data.network.model.CategoryDetailResponse;

public final class CategoryListBinding extends ChannelDetailsBinding {
    public static final SparseIntArray VIEW_ID_INDEX;
    public long dirtyFlags;

    static {
        SparseIntArray ints = new SparseIntArray();
        VIEW_ID_INDEX = ints;
        // One view is looked up by id into slot 1, which the constructor reads as the
        // RecyclerView.
        ints.put(2131428248, 1);
    }

    public CategoryListBinding(View view) {
        // Two slots are requested: the root layout at 0 and the list at 1.
        this(view, ViewDataBinding.mapBindings(view, 2, VIEW_ID_INDEX));
    }

    // The layout's views are mapped once and then handed to the super constructor.
    private CategoryListBinding(View view, Object[] bindings) {
        super(view, (ConstraintLayout) bindings[0]);
        RecyclerView list = (RecyclerView) bindings[1];
        this.dirtyFlags = -1;
        this.rootLayout.setTag(null);
        setRootTag(view);
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        if (5 != variableId) {
            return false;
        }
        CategoryDetailResponse dotItem = (CategoryDetailResponse) obj;
        return true;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so clearing the flags is the whole pass; without it
            // hasPendingBindings would keep returning true.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }
}
