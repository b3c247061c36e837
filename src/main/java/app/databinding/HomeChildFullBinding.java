/*
 * Binds a HomeChildItem and a parental-lock LiveData to one text view, titleView, which it
 * inherits from ActionBinding. The view shows the item's age restriction string and is visible
 * only when the item reports blur at the current lock level. setVariable stores either input, sets
 * its dirty bit and requests a rebind, and onFieldChange sets the lock bit when the observed
 * LiveData changes. executeBindings takes and clears the flags under the lock, updates the text
 * for item or full-rebind changes and updates the visibility for any change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import norvinia.cryptoplay.data.network.model.HomeChildItem;
import norvinia.cryptoplay.utility.parentalControl.StateChange;

public final class HomeChildFullBinding extends ActionBinding {
    // Bit 0: parental lock changed, bit 1: item changed, bit 2: full rebind.
    public long mDirtyFlags = -1L;
    public MutableLiveData mParentalLock;
    public HomeChildItem mItem;
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();

    static {
        // Maps 16 ids to slots 2 to 17 of an 18-slot array.
        viewIdToIndex.put(2131427893, 2);
        viewIdToIndex.put(2131428432, 3);
        viewIdToIndex.put(2131428007, 4);
        viewIdToIndex.put(2131427949, 5);
        viewIdToIndex.put(2131428466, 6);
        viewIdToIndex.put(2131427672, 7);
        viewIdToIndex.put(2131427671, 8);
        viewIdToIndex.put(2131427894, 9);
        viewIdToIndex.put(2131427666, 10);
        viewIdToIndex.put(2131428453, 11);
        viewIdToIndex.put(2131428431, 12);
        viewIdToIndex.put(2131428457, 13);
        viewIdToIndex.put(2131428428, 14);
        viewIdToIndex.put(2131428455, 15);
        viewIdToIndex.put(2131428437, 16);
        viewIdToIndex.put(2131428435, 17);
    }

    public HomeChildFullBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 18, viewIdToIndex));
    }

    private HomeChildFullBinding(View root, Object[] views) {
        // Slots 1 and 0 go to ActionBinding; executeBindings writes only to titleView.
        super(root, (TextView) views[1], (ConstraintLayout) views[0]);
        TextView titleText = (TextView) views[1];
        ConstraintLayout rootLayout = (ConstraintLayout) views[0];
        // The remaining views are only type-checked; this binding does not keep them.
        FlexboxLayout flexboxAt10 = (FlexboxLayout) views[10];
        TextView textAt8 = (TextView) views[8];
        TextView textAt7 = (TextView) views[7];
        ShapeableImageView shapeableAt2 = (ShapeableImageView) views[2];
        ImageView imageAt9 = (ImageView) views[9];
        LinearLayout linearAt5 = (LinearLayout) views[5];
        ConstraintLayout layoutAt4 = (ConstraintLayout) views[4];
        TextView textAt14 = (TextView) views[14];
        TextView textAt12 = (TextView) views[12];
        ImageView imageAt3 = (ImageView) views[3];
        TextView textAt17 = (TextView) views[17];
        TextView textAt16 = (TextView) views[16];
        TextView textAt11 = (TextView) views[11];
        TextView textAt15 = (TextView) views[15];
        TextView textAt13 = (TextView) views[13];
        TextView textAt6 = (TextView) views[6];
        this.titleView.setTag((Object)null);
        this.container2.setTag((Object)null);
        this.setRootTag(root);
        synchronized(this) {
            // Bit 2 makes the first pass clear both guards: with no item and no lock,
            // shouldShowBlur is false, so titleView gets null text and visibility 8 (View.GONE).
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        // Id 10 takes a MutableLiveData and id 7 a HomeChildItem; any other id returns false and
        // leaves all state unchanged.
        if(10 == variableId) {
            MutableLiveData parentalLock = (MutableLiveData)variable;
            // Registering the LiveData in local slot 0 routes its value changes to onFieldChange
            // with localFieldId 0.
            this.updateLiveDataRegistration(0, parentalLock);
            this.mParentalLock = parentalLock;

            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            this.notifyPropertyChanged(10);
            this.requestRebind();
        } else {
            if(7 != variableId) {
                handled = false;
                return handled;
            }

            this.mItem = (HomeChildItem)variable;

            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }

            this.notifyPropertyChanged(7);
            this.requestRebind();

        }

        return handled;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        boolean changed = false;
        // Slot 0 is the only one registered; a change there sets bit 0, so the next pass
        // recomputes the visibility and leaves the text alone, because 1 & 6 is 0.
        if(localFieldId != 0) {
            return false;
        }

        MutableLiveData parentalLock = (MutableLiveData)observable;
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                changed = true;
            }
        }

        return changed;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        MutableLiveData parentalLock = (MutableLiveData)this.mParentalLock;
        HomeChildItem item = (HomeChildItem)this.mItem;
        // The blur check depends on both the lock level and the item, so bit 0, 1 or 2 reruns it.
        long lockOrItemDirty = dirtyFlags & 7L;
        String ageRestriction = null;
        int blurVisibility = 0;
        if(lockOrItemDirty != 0L) {
            StateChange state;
            if(parentalLock != null) {
                state = (StateChange)parentalLock.getValue();
            } else {
                state = null;
            }

            // A missing LiveData or a null value counts as level 0.
            int level = state != null ? state.level : 0;

            boolean shouldShowBlur;
            if(item != null) {
                shouldShowBlur = item.shouldShowBlur(level);
            } else {
                shouldShowBlur = false;
            }

            if(lockOrItemDirty != 0L) {
                // Bits 8 and 16 lie above 7L and don't affect the guards below.
                dirtyFlags |= shouldShowBlur ? 16L : 8L;
            }

            if(!shouldShowBlur) {
                blurVisibility = 8;
            }

            // The text is read only for item or full-rebind changes; on a lock-only change
            // ageRestriction stays null, but the 6L guard below keeps it from being applied.
            if((dirtyFlags & 6L) != 0L && item != null) {
                ageRestriction = item.getMaxAgeRestrictionToStringNew();
            }
        }

        if((dirtyFlags & 6L) != 0L) {
            TextViewBindingAdapter.setText(this.titleView, ageRestriction);
        }

        if((dirtyFlags & 7L) != 0L) {
            // Example: shouldShowBlur(level) true gives 0 (View.VISIBLE); false, or no item, gives
            // 8 (View.GONE).
            this.titleView.setVisibility(blurVisibility);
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
}
