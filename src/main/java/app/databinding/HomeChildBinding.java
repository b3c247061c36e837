/*
 * Binds a HomeChildItem (variable 7, dirty bit 2) and a MutableLiveData of StateChange (variable
 * 10, bit 1) to a home row. With any of bits 1, 2 or 4 set, executeBindings reads the state's
 * level and asks the item whether to show a blur and a lock symbol. With bit 2 or 4 set, it also
 * rewrites the title, description and age-restriction texts. The constructor sets bit 4 to force
 * the first full pass. The LiveData is tracked as local field 0, so its value changes re-enter
 * through onFieldChange.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;
import norvinia.cryptoplay.data.network.model.HomeChildItem;
import norvinia.cryptoplay.utility.parentalControl.StateChange;

public final class HomeChildBinding extends ItemBinding {
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Two view ids map to slots 5 and 6 and are found by id; the other five of the seven slots
        // are tagged views.
        sparseIntArray.put(2131427893, 5);
        sViewsWithIds.put(2131428434, 6);
    }

    public HomeChildBinding(View view) {
        this(view, mapBindings(view, 7, sViewsWithIds));
    }

    private HomeChildBinding(View view, Object[] objArr) {
        // Uses the ItemBinding constructor that also stores slot 0, the root layout, in container.
        super(view, (TextView) objArr[3], (ImageView) objArr[2], (ConstraintLayout) objArr[0], (TextView) objArr[4], (TextView) objArr[1]);
        // Mapped by id only; the casts check the view types.
        ImageView iconImage = (ImageView) objArr[5];
        TextView extraLabel = (TextView) objArr[6];
        this.mDirtyFlags = -1;
        this.titleView.setTag(null);
        this.imageView.setTag(null);
        ((ConstraintLayout) this.container).setTag(null);
        this.subtitleView.setTag(null);
        this.detailView.setTag(null);
        setRootTag(view);
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int i, Object object) {
        if (10 == i) {
            androidx.lifecycle.MutableLiveData state = (androidx.lifecycle.MutableLiveData) object;
            // Registering the LiveData as local field 0 replaces any earlier registration, so only
            // the latest LiveData drives onFieldChange.
            updateLiveDataRegistration(0, state);
            this.lifecycleOwner = state;
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            this.notifyPropertyChanged(10);
            requestRebind();
            return true;
        } else if (7 != i) {
            return false;
        } else {
            this.data = (HomeChildItem) object;
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            this.notifyPropertyChanged(7);
            requestRebind();
            return true;
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        androidx.lifecycle.MutableLiveData state = lifecycleOwner;
        HomeChildItem item = (HomeChildItem) data;
        long stateDirty = dirtyFlags & 7L;
        String ageRestriction = null;
        int blurVisibility = 0;
        String description;
        int lockVisibility;
        String title;
        if (stateDirty != 0L) {
            StateChange stateChange;
            if (state != null) {
                stateChange = (StateChange) state.getValue();
            } else {
                stateChange = null;
            }
            int level;
            // A missing LiveData or a null value yields level 0 for both item checks.
            if (stateChange != null) {
                level = stateChange.level;
            } else {
                level = 0;
            }
            boolean shouldShowBlur;
            boolean shouldShowLockSymbol;
            if (item != null) {
                shouldShowBlur = item.shouldShowBlur(level);
                shouldShowLockSymbol = item.shouldShowLockSymbol(level);
            } else {
                shouldShowLockSymbol = false;
                shouldShowBlur = false;
            }
            if (stateDirty != 0L) {
                dirtyFlags |= shouldShowBlur ? 64L : 32L;
            }
            if ((dirtyFlags & 7L) != 0L) {
                dirtyFlags |= shouldShowLockSymbol ? 16L : 8L;
            }
            // 0 = visible, 8 = gone
            if (shouldShowBlur) {
                blurVisibility = 0;
            } else {
                blurVisibility = 8;
            }
            if (shouldShowLockSymbol) {
                lockVisibility = 0;
            } else {
                lockVisibility = 8;
            }
            // Example: a state change alone leaves flags 1. Since 1 & 6 is 0, texts are neither
            // read nor written, while 1 & 7 updates both visibilities.
            if ((dirtyFlags & 6L) != 0L && item != null) {
                title = item.getTitle();
                // ageRestriction keeps its null initializer unless an item is present and the item
                // bit or the initial bit is dirty.
                ageRestriction = item.getMaxAgeRestrictionToString();
                description = item.getDescription();
            } else {
                title = null;
                description = null;
            }
        } else {
            title = null;
            description = null;
            lockVisibility = 0;
        }
        if ((6L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(titleView, ageRestriction);
            TextViewBindingAdapter.setText(subtitleView, description);
            TextViewBindingAdapter.setText(detailView, title);
        }
        if ((dirtyFlags & 7L) != 0L) {
            // The blur flag controls the age text in titleView and the lock flag controls the
            // image, each independently.
            titleView.setVisibility(blurVisibility);
            imageView.setVisibility(lockVisibility);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int i, Object obj, int i2) {
        boolean changed = false;
        if (i != 0) {
            return false;
        }
        androidx.lifecycle.MutableLiveData state = (androidx.lifecycle.MutableLiveData) obj;
        // Field id 0 on local field 0 sets bit 1 and reports a change; other ids are ignored.
        if (i2 == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                changed = true;
            }
        }
        return changed;
    }
}
