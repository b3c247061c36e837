package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import norvinia.cryptoplay.data.network.model.HomeChildItem;
import norvinia.cryptoplay.utility.parentalControl.StateChange;

/**
 * Movie poster item (item_movie_child): the age label shows when the item is blurred at the
 * parental level in the observed state (variable 10), the lock icon when it is locked.
 */
public class MovieChildItemBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final TextView ageText;
    public final ImageView lockIcon;
    public HomeChildItem item;
    public MutableLiveData parentalState;
    // Bit 0: parental state changed, bit 1: item changed, bit 2: full rebind.
    public long mDirtyFlags = -1L;

    public MovieChildItemBinding(View root) {
        this(root, mapBindings(root, 3, null));
    }

    private MovieChildItemBinding(View root, Object[] views) {
        // The 1 reserves one observer slot, slot 0, for the parental-state LiveData.
        super(null, root, 1);
        this.rootLayout = (ConstraintLayout) views[0];
        this.ageText = (TextView) views[1];
        this.lockIcon = (ImageView) views[2];
        this.rootLayout.setTag(null);
        this.ageText.setTag(null);
        this.lockIcon.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Bit 4 forces the first pass to rebind everything, even before any variable is set.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (10 == variableId) {
            // Registering on slot 0 makes each value change of the LiveData call onFieldChange
            // with localFieldId 0.
            updateLiveDataRegistration(0, (MutableLiveData) variable);
            this.parentalState = (MutableLiveData) variable;
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
        } else if (7 == variableId) {
            this.item = (HomeChildItem) variable;
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
        } else {
            return false;
        }
        notifyPropertyChanged(variableId);
        requestRebind();
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-value change (fieldId 0) of slot 0 marks the state dirty. Anything else is
        // ignored.
        if (localFieldId != 0 || fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are read and cleared under the lock, so a variable set while binding runs
            // is kept for the next pass.
            this.mDirtyFlags = 0L;
        }
        // The 7 covers all three bits, so a pass with nothing dirty returns early.
        if ((dirtyFlags & 7L) == 0L) {
            return;
        }
        StateChange state = parentalState != null ? (StateChange) parentalState.getValue() : null;
        // With no state or no value yet, level 0 is used.
        int level = state != null ? state.level : 0;
        // The age text depends only on the item, so it is set for flags 2 or 4. A state-only
        // change (flags 1) skips it.
        if ((dirtyFlags & 6L) != 0L) {
            TextViewBindingAdapter.setText(ageText, item != null ? item.getMaxAgeRestrictionToStringNew() : null);
        }
        // Visibility depends on both the item and the level, so it is recomputed on every pass.
        // For example, a new state value with level 0 is checked against shouldShowBlur(0).
        ageText.setVisibility(item != null && item.shouldShowBlur(level) ? View.VISIBLE : View.GONE);
        lockIcon.setVisibility(item != null && item.shouldShowLockSymbol(level) ? View.VISIBLE : View.GONE);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings clears the flags.
            return this.mDirtyFlags != 0L;
        }
    }
}
