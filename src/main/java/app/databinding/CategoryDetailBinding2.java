/*
 * Binds a CategoryDetailResponse to a show-more button, a favorite icon and a title text.
 * setVariable stores the response, sets bit 0 and requests a rebind. executeBindings takes and
 * clears the dirty flags under the lock, reads the favorite, show-more and title values, and
 * writes them to the three views. The constructor sets bit 1, so the first pass writes every view
 * even before any response is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse;

public final class CategoryDetailBinding2 extends CategoryDetailBaseBinding {
    // Bit 0: response changed, bit 1: full rebind.
    public long mDirtyFlags = -1L;
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();

    static {
        // The mapped array has 5 slots, and this entry puts the view with this id in slot 4.
        viewIdToIndex.put(2131428242, 4);
    }

    public CategoryDetailBinding2(View root) {
        this(root, ViewDataBinding.mapBindings(root, 5, viewIdToIndex));
    }

    private CategoryDetailBinding2(View root, Object[] views) {
        // Slots go to the base as 3 button, 0 root, 2 icon, 1 title; this order must match the
        // base parameters, or a cast fails or views are swapped.
        super(root, (Button)views[3], (ConstraintLayout)views[0], (ImageView)views[2], (TextView)views[1]);
        Button showMoreView = (Button)views[3];
        ConstraintLayout rootLayout = (ConstraintLayout)views[0];
        ImageView favoriteView = (ImageView)views[2];
        // Only type-checked; this binding does not keep it.
        RecyclerView list = (RecyclerView)views[4];
        this.showMoreButton.setTag((Object)null);
        this.container.setTag((Object)null);
        this.favoriteIcon.setTag((Object)null);
        this.titleText.setTag((Object)null);
        this.setRootTag(root);
        synchronized(this) {
            // With bit 1 set, the first executeBindings passes the 3L checks and writes all three
            // views from a null response: both are hidden and the title is null.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean handled;
        // Only id 5 is accepted, and a value of another type throws ClassCastException at the
        // cast; any other id returns false and changes nothing.
        if(5 == variableId) {
            this.response = (CategoryDetailResponse)variable;

            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            this.notifyPropertyChanged(5);
            this.requestRebind();
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Reading and clearing under one lock means a setVariable that runs after this point
            // sets its bit again, so the next pass picks it up.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        CategoryDetailResponse currentResponse = this.response;
        long responseDirty = dirtyFlags & 3L;
        int showMoreVisibility = 0;
        String title;
        int favoriteVisibility;
        if(responseDirty != 0L) {
            boolean favorites;
            boolean showMore;
            if(currentResponse != null) {
                favorites = currentResponse.isFavorites();
                showMore = currentResponse.showMore();
                title = currentResponse.getTitle();
            } else {
                showMore = false;
                title = null;
                favorites = false;
            }

            if(responseDirty != 0L) {
                // Branch bits 4, 8, 16 and 32 lie above the 3L mask, so they never change which
                // views are updated below.
                dirtyFlags |= favorites ? 8L : 4L;
            }

            if((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= showMore ? 32L : 16L;
            }

            // 0 is View.VISIBLE and 8 is View.GONE; a non-favorite or null response hides the
            // icon.
            favoriteVisibility = favorites ? 0 : 8;
            if(!showMore) {
                showMoreVisibility = 8;
            }
        } else {
            title = null;
            favoriteVisibility = 0;
        }

        // Example: favorites true and showMore false show the icon, hide the button and set the
        // text to getTitle().
        if((dirtyFlags & 3L) != 0L) {
            this.showMoreButton.setVisibility(showMoreVisibility);
            this.favoriteIcon.setVisibility(favoriteVisibility);
            TextViewBindingAdapter.setText(this.titleText, title);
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
