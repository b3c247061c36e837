/*
 * Binds an EPG row from three inputs: an EPGEvent (variable 6, dirty bit 2), a MutableLiveData of
 * StateChange (variable 10, bit 1) and a selected Boolean (variable 13, bit 4). executeBindings
 * splits the work by masks: 0xa rewrites the texts, 0xb recomputes lock visibility from the event
 * and the state's level, and 0xc recomputes the row background and detail color from the
 * selection. The constructor sets bit 8, which is in every mask, so the first pass binds
 * everything. The LiveData is watched as local field 0, and its changes come back through
 * onFieldChange.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;
import norvinia.cryptoplay.data.network.model.EPGEvent;
import norvinia.cryptoplay.utility.parentalControl.StateChange;

public final class EpgItemBinding extends ItemBinding {
    /**
     * Maps one view id to array slot 5, so mapBindings finds that view by id rather than by tag.
     */
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout container2;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(2131427887, 5);
    }

    public EpgItemBinding(View view) {
        this(view, mapBindings(view, 6, sViewsWithIds));
    }

    private EpgItemBinding(View view, Object[] objArr) {
        // Slots 1 to 4 go to the ItemBinding views in the order title, image, subtitle, detail;
        // slot 0 is the root layout.
        super(view, (TextView) objArr[2], (ImageView) objArr[1], (TextView) objArr[4], (TextView) objArr[3]);
        // Mapped by id only; the cast checks the view type.
        ImageView iconImage = (ImageView) objArr[5];
        this.mDirtyFlags = -1;
        this.titleView.setTag(null);
        this.imageView.setTag(null);
        this.container2 = (ConstraintLayout) objArr[0];
        this.container2.setTag(null);
        this.subtitleView.setTag(null);
        this.detailView.setTag(null);
        setRootTag(view);
        synchronized (this) {
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int i, Object object) {
        if (6 == i) {
            this.container = (EPGEvent) object;
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            this.notifyPropertyChanged(6);
            requestRebind();
            return true;
        } else if (10 == i) {
            // updateLiveDataRegistration ties this LiveData to local field 0 and replaces any
            // earlier one, so its later value changes reach onFieldChange.
            androidx.lifecycle.MutableLiveData state = (androidx.lifecycle.MutableLiveData) object;
            updateLiveDataRegistration(0, state);
            this.lifecycleOwner = state;
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            this.notifyPropertyChanged(10);
            requestRebind();
            return true;
        } else if (13 != i) {
            return false;
        } else {
            // A null Boolean counts as not selected once unboxed in executeBindings.
            this.data = (Boolean) object;
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            this.notifyPropertyChanged(13);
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
        EPGEvent event = (EPGEvent) container;
        androidx.lifecycle.MutableLiveData state = lifecycleOwner;
        Boolean selected = (Boolean) data;
        long stateDirty = dirtyFlags & 0xbL;
        int detailColor = 0;
        Drawable background = null;
        String description;
        int lockVisibility;
        String ageRestriction;
        String title;
        if (stateDirty != 0L) {
            // Texts are read only when the event bit or the initial bit is dirty. A state change
            // alone leaves them null here and also skips writing them below.
            if ((dirtyFlags & 0xaL) != 0L && event != null) {
                description = event.getDescription();
                ageRestriction = event.getMaxAgeRestrictionToStringShort();
                title = event.getTitle();
            } else {
                description = null;
                ageRestriction = null;
                title = null;
            }
            StateChange stateChange;
            if (state != null) {
                stateChange = (StateChange) state.getValue();
            } else {
                stateChange = null;
            }
            // A missing LiveData or a null value gives level 0, which is then passed to
            // shouldShowLocked.
            int level = stateChange != null ? stateChange.level : 0;
            boolean shouldShowLocked;
            if (event != null) {
                shouldShowLocked = event.shouldShowLocked(level);
            } else {
                shouldShowLocked = false;
            }
            if (stateDirty != 0L) {
                dirtyFlags |= shouldShowLocked ? 512L : 256L;
            }
            // 0 = visible, 8 = gone
            if (shouldShowLocked) {
                lockVisibility = 0;
            } else {
                lockVisibility = 8;
            }
        } else {
            lockVisibility = 0;
            ageRestriction = null;
            title = null;
            description = null;
        }
        long selectedDirty = dirtyFlags & 0xcL;
        if (selectedDirty != 0L) {
            // Example: setVariable(13, TRUE) alone leaves flags 4. Since 4 & 0xb is 0, texts and
            // lock stay as they are, while 4 & 0xc picks the selected drawable and color.
            boolean isSelected = safeUnbox(selected);
            if (selectedDirty != 0L) {
                dirtyFlags |= isSelected ? 160L : 80L;
            }
            background = androidx.appcompat.content.res.AppCompatResources.getDrawable(container2.getContext(), isSelected ? 2131230848 : 2131230847);
            TextView view;
            int colorId;
            if (isSelected) {
                view = detailView;
                colorId = 2131100583;
            } else {
                view = detailView;
                colorId = 2131099805;
            }
            detailColor = getColorFromResource(view, colorId);
        }
        if ((0xaL & dirtyFlags) != 0L) {
            // The age restriction goes to titleView and the event title to detailView, following
            // the view order passed to ItemBinding.
            TextViewBindingAdapter.setText(titleView, ageRestriction);
            TextViewBindingAdapter.setText(subtitleView, description);
            TextViewBindingAdapter.setText(detailView, title);
        }
        if ((dirtyFlags & 0xbL) != 0L) {
            // One lock visibility value shows or hides both the age text and the image together.
            titleView.setVisibility(lockVisibility);
            imageView.setVisibility(lockVisibility);
        }
        if ((dirtyFlags & 0xcL) != 0L) {
            container2.setBackground(background);
            detailView.setTextColor(detailColor);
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
        // Only a change with field id 0 on local field 0 marks bit 1; any other field id reports
        // no change.
        if (i2 == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                changed = true;
            }
        }
        return changed;
    }
}
