/*
 * Binds a CategoryDetailResponse to a layout with an action button, a title text and a list.
 * setVariable stores the item, sets dirty bit 1 and requests a rebind. The constructor seeds bit 2
 * so the first pass also runs. executeBindings takes and clears the flags under the lock, then
 * writes the title and shows or hides the button from showMore(). hasPendingBindings reports
 * whether any flag is still set.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import norvinia.cryptoplay.data.network.model.CategoryDetailResponse;

public final class CategoryDetailBinding extends ActionBinding {
    /**
     * Gives mapBindings the slot for one view found by id; slot 3 is the one the constructor reads
     * as the RecyclerView.
     */
    public static final SparseIntArray VIEW_ID_INDEX;
    public long dirtyFlags;

    static {
        SparseIntArray ints = new SparseIntArray();
        VIEW_ID_INDEX = ints;
        ints.put(2131428246, 3);
    }

    public CategoryDetailBinding(View view) {
        // Four slots are requested: the root layout at 0, the title at 1, the button at 2 and the
        // list at 3.
        this(view, ViewDataBinding.mapBindings(view, 4, VIEW_ID_INDEX));
    }

    // The layout's views are mapped once and then handed to the super constructor.
    private CategoryDetailBinding(View view, Object[] bindings) {
        super(view, (Button) bindings[2],
                (ConstraintLayout) bindings[0],
                (TextView) bindings[1]
        );
        RecyclerView list = (RecyclerView) bindings[3];
        this.dirtyFlags = -1;
        ((Button) this.actionButton).setTag(null);
        this.container2.setTag(null);
        this.titleView.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // The -1 set above is replaced by bit 2 alone, which still matches the mask 3 in
            // executeBindings, so the first pass binds the views even with no item.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // Only variable id 5 is handled; any other id returns false and leaves the flags
        // untouched.
        if (5 != variableId) {
            return false;
        }
        this.item = (CategoryDetailResponse) obj;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(5);
        requestRebind();
        return true;
    }

    @Override
    public final void executeBindings() {
        int visibility = 0;
        boolean showMore;
        long dirtyFlags2;
        synchronized (this) {
            dirtyFlags2 = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CategoryDetailResponse dotItem = (CategoryDetailResponse) this.item;
        String str = null;
        // Mask 3 covers bit 1 (item set) and bit 2 (first pass); a null item gives a null title
        // and showMore false.
        if ((dirtyFlags2 & 3) != 0) {
            if (dotItem != null) {
                str = dotItem.getTitle();
            }
            if (dotItem != null) {
                showMore = dotItem.showMore();
            } else {
                showMore = false;
            }
            if ((dirtyFlags2 & 3) != 0) {
                // Bits 8 and 4 only record the chosen branch in the local copy and are not read
                // afterwards.
                dirtyFlags2 |= (long) (showMore ? 8 : 4);
            }
            // 0 and 8 are View.VISIBLE and View.GONE, so showMore true shows the button and false
            // removes it from the layout.
            visibility = showMore ? 0 : 8;
        }
        if ((dirtyFlags2 & 3) != 0) {
            ((Button) this.actionButton).setVisibility(visibility);
            TextViewBindingAdapter.setText(this.titleView, str);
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
