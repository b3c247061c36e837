/*
 * Styles a single title TextView and its root layout from a locked flag. Variable 13 sets dirty
 * bit 2, the constructor's bit 4 forces a first pass, and executeBindings applies the background
 * and title color whenever bit 2 or bit 4 is set. A null flag unboxes to false and gives the
 * unlocked look.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ToggleItemBinding extends ToggleTitleBinding {
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout container;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Three ids map to slots 2 to 4, so mapBindings uses five slots in all, with slots 0 and 1
        // found by tag.
        sparseIntArray.put(2131427887, 2);
        sViewsWithIds.put(2131427343, 3);
        sViewsWithIds.put(2131428435, 4);
    }

    public ToggleItemBinding(View view) {
        this(view, mapBindings(view, 5, sViewsWithIds));
    }

    private ToggleItemBinding(View view, Object[] objArr) {
        // Slot 1 becomes titleView in ToggleTitleBinding; slot 0 is the root layout stored below.
        super(view, (TextView) objArr[1]);
        // Mapped by id only; the casts check the view types.
        TextView firstLabel = (TextView) objArr[3];
        ImageView iconImage = (ImageView) objArr[2];
        TextView secondLabel = (TextView) objArr[4];
        this.mDirtyFlags = -1;
        this.container = (ConstraintLayout) objArr[0];
        this.container.setTag(null);
        this.titleView.setTag(null);
        setRootTag(view);
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int i, Object object) {
        // Variable 10 returns true after only a cast, so it neither stores the value nor schedules
        // a rebind. Ids other than 10 and 13 return false.
        if (10 != i) {
            if (13 != i) {
                return false;
            }
            this.locked = (Boolean) object;
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            this.notifyPropertyChanged(13);
            requestRebind();
        } else {
            // Accepted but not bound in this layout.
            androidx.lifecycle.MutableLiveData state = (androidx.lifecycle.MutableLiveData) object;
        }
        return true;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Boolean locked = this.locked;
        long lockedDirty = dirtyFlags & 6L;
        Drawable background;
        int textColor;
        if (lockedDirty != 0L) {
            boolean isLocked = safeUnbox(locked);
            if (lockedDirty != 0L) {
                dirtyFlags |= isLocked ? 80L : 40L;
            }
            // The locked flag selects one of two background drawables and one of two color
            // resources for the title.
            background = androidx.appcompat.content.res.AppCompatResources.getDrawable(container.getContext(), isLocked ? 2131230848 : 2131230847);
            TextView view;
            int colorId;
            if (isLocked) {
                view = titleView;
                colorId = 2131100583;
            } else {
                view = titleView;
                colorId = 2131099805;
            }
            textColor = getColorFromResource(view, colorId);
        } else {
            background = null;
            textColor = 0;
        }
        // Example: the first pass has flags 4. Since 4 & 6 is nonzero and locked is still null,
        // the background and color are set to the unlocked choices.
        if ((dirtyFlags & 6L) != 0L) {
            container.setBackground(background);
            titleView.setTextColor(textColor);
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
        // Field id 0 on local field 0 sets bit 1 and reports a change; that bit lies outside mask
        // 6.
        if (i2 == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                changed = true;
            }
        }
        return changed;
    }
}
