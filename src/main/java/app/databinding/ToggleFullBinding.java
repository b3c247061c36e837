/*
 * Binds the locked flag (variable 13, dirty bit 2) to the colors of a title and a subtitle and to
 * the background of the root layout. The constructor sets bit 4, so the first pass runs while the
 * flag is still null, and null unboxes to false. executeBindings acts only on mask 6, meaning bit
 * 2 or bit 4. Bit 1, set by onFieldChange, lies outside that mask.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ToggleFullBinding extends ToggleDetailBinding {
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout container;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Three view ids map to slots 3 to 5 and are found by id; slots 0 to 2 are tagged views.
        sparseIntArray.put(2131427887, 3);
        sViewsWithIds.put(2131427343, 4);
        sViewsWithIds.put(2131428435, 5);
    }

    public ToggleFullBinding(View view) {
        this(view, mapBindings(view, 6, sViewsWithIds));
    }

    private ToggleFullBinding(View view, Object[] objArr) {
        // Slot 1 becomes titleView and slot 2 subtitleView in ToggleDetailBinding.
        super(view, (TextView) objArr[1], (TextView) objArr[2]);
        // Mapped by id only; the casts check the view types.
        TextView firstLabel = (TextView) objArr[4];
        ImageView iconImage = (ImageView) objArr[3];
        TextView secondLabel = (TextView) objArr[5];
        this.mDirtyFlags = -1;
        this.container = (ConstraintLayout) objArr[0];
        this.container.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(view);
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int i, Object object) {
        // For variable 10, the value is cast, so a non-LiveData value throws ClassCastException;
        // otherwise it returns true without storing the value or requesting a rebind. Ids other
        // than 10 and 13 return false.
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
        int titleColor;
        int subtitleColor;
        if (lockedDirty != 0L) {
            boolean isLocked = safeUnbox(locked);
            if (lockedDirty != 0L) {
                dirtyFlags |= isLocked ? 336L : 168L;
            }
            // The locked flag picks one of two background drawables and one of two color
            // resources, and title and subtitle share that color pair.
            background = androidx.appcompat.content.res.AppCompatResources.getDrawable(container.getContext(), isLocked ? 2131230848 : 2131230847);
            TextView view = titleView;
            titleColor = isLocked ? getColorFromResource(view, 2131100583) : getColorFromResource(view, 2131099805);
            subtitleColor = isLocked ? getColorFromResource(subtitleView, 2131100583) : getColorFromResource(subtitleView, 2131099805);
        } else {
            titleColor = 0;
            background = null;
            subtitleColor = 0;
        }
        // Example: setVariable(13, TRUE) sets flags 2. Since 2 & 6 is nonzero, the background and
        // both colors are rewritten together.
        if ((dirtyFlags & 6L) != 0L) {
            container.setBackground(background);
            titleView.setTextColor(titleColor);
            subtitleView.setTextColor(subtitleColor);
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
        // Field id 0 on local field 0 sets bit 1 and reports a change; other ids report none.
        if (i2 == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                changed = true;
            }
        }
        return changed;
    }
}
