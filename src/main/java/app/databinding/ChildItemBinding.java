/*
 * Binds a HomeChildItem plus a live StateChange value to an item view whose text view shows an
 * age-restriction label. Setting the live value registers it for observation and sets bit 1, and
 * setting the item sets bit 2. A later change in the observed value comes back through
 * onFieldChange and sets bit 1 again. executeBindings reads the state's level, asks the item
 * whether to blur, and uses the answer to show or hide the label. It refreshes the label text only
 * when the item itself changed.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import norvinia.cryptoplay.data.network.model.HomeChildItem;
import norvinia.cryptoplay.utility.parentalControl.StateChange;

public final class ChildItemBinding extends ActionBinding {
    public static final SparseIntArray VIEW_ID_INDEX;
    public long dirtyFlags;

    static {
        SparseIntArray ints = new SparseIntArray();
        VIEW_ID_INDEX = ints;
        ints.put(2131427806, 2);
        VIEW_ID_INDEX.put(2131427538, 3);
        VIEW_ID_INDEX.put(2131427893, 4);
        VIEW_ID_INDEX.put(2131428432, 5);
        VIEW_ID_INDEX.put(2131428007, 6);
        VIEW_ID_INDEX.put(2131427949, 7);
        VIEW_ID_INDEX.put(2131428466, 8);
        VIEW_ID_INDEX.put(2131427672, 9);
        VIEW_ID_INDEX.put(2131427671, 10);
        VIEW_ID_INDEX.put(2131427894, 11);
        VIEW_ID_INDEX.put(2131427666, 12);
        VIEW_ID_INDEX.put(2131428453, 13);
        VIEW_ID_INDEX.put(2131428431, 14);
        VIEW_ID_INDEX.put(2131428457, 15);
        VIEW_ID_INDEX.put(2131428428, 16);
        VIEW_ID_INDEX.put(2131428455, 17);
        VIEW_ID_INDEX.put(2131428437, 18);
        VIEW_ID_INDEX.put(2131428435, 19);
        VIEW_ID_INDEX.put(2131428299, 20);
        VIEW_ID_INDEX.put(2131428464, 21);
    }

    /**
     * Takes views that are already resolved and hands them to ActionBinding; no flags are seeded,
     * so nothing binds until a variable is set.
     */
    public ChildItemBinding(View view, TextView textView, ConstraintLayout constraintLayout) {
        super(view, textView, constraintLayout);
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // Variable 10 is the live state and 7 is the item; any other id returns false.
        if (10 == variableId) {
            // Field 0 is observed so changes in the live state reach onFieldChange() and set bit 1.
            updateLiveDataRegistration(0, (MutableLiveData) obj);
            this.item = (MutableLiveData) obj;
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            notifyPropertyChanged(10);
            requestRebind();
            return true;
        } else if (7 != variableId) {
            return false;
        } else {
            // The item is kept in the actionButton field inherited from ActionBinding and is cast
            // back from there in executeBindings.
            this.actionButton = (HomeChildItem) obj;
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            notifyPropertyChanged(7);
            requestRebind();
            return true;
        }
    }

    @Override
    public final void executeBindings() {
        boolean isMinAgeRestricted;
        long dirtyFlags2;
        int isVisible;
        synchronized (this) {
            dirtyFlags2 = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MutableLiveData lifecycleOwn = (MutableLiveData) this.item;
        HomeChildItem dotItem = (HomeChildItem) this.actionButton;
        String titleVal = null;
        if ((dirtyFlags2 & 7) != 0) {
            // A null live value or a null state falls back to level 0, and that level is passed to
            // shouldShowBlur.
            StateChange stateObtained = lifecycleOwn != null ? (StateChange) lifecycleOwn.getValue() : null;
            int level = stateObtained != null ? stateObtained.level : 0;
            isMinAgeRestricted = dotItem != null ? dotItem.shouldShowBlur(level) : false;
            if ((dirtyFlags2 & 7) != 0) {
                // Bits 16 and 8 only mark the branch in the local copy.
                dirtyFlags2 |= isMinAgeRestricted ? (long) 16 : 8;
            }
            // Blur true gives 0 (View.VISIBLE) and false gives 8 (View.GONE) for the label.
            isVisible = isMinAgeRestricted ? 0 : 8;
            // Mask 6 includes bit 2, so the text is fetched only when the item was set; a
            // state-only change keeps the current text and just reapplies visibility.
            if ((dirtyFlags2 & 6) != 0) {
                if (dotItem != null) {
                    titleVal = dotItem.getMaxAgeRestrictionToStringNew();
                }
            }
        } else {
            // Nothing relevant changed, so these values are placeholders that the masks below keep
            // from being applied.
            isVisible = 0;
            isMinAgeRestricted = false;
        }
        if ((dirtyFlags2 & 6) != 0) {
            TextViewBindingAdapter.setText(this.titleView, titleVal);
        }
        if ((dirtyFlags2 & 7) != 0) {
            this.titleView.setVisibility(isVisible);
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
        // Only observed field 0 with field id 0 sets bit 1; any other pair returns false and asks
        // for no rebind.
        if (localFieldId != 0) {
            return false;
        }
        MutableLiveData lifecycleState = (MutableLiveData) obj;
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }
}
