/*
 * Binds a title string (variable 4, dirty bit 1) and a locked flag (variable 13, bit 2) to a
 * TextView inside a ConstraintLayout. The constructor sets bit 4, which is in both masks
 * executeBindings uses, so the first pass binds everything. Mask 6 restyles the text color and
 * background from the locked flag, and mask 5 rewrites the text. No observable fields are
 * registered, so onFieldChange always reports no change.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class TitleBinding2 extends ViewDataBinding {
    public String title;
    public Boolean locked;
    public final ConstraintLayout container;
    public final TextView titleView;
    public long mDirtyFlags;

    public TitleBinding2(View view) {
        // Both views are found by tag: slot 0 is the root layout and slot 1 the title.
        this(view, mapBindings(view, 2, null));
    }

    private TitleBinding2(View view, Object[] objArr) {
        super(null, view, 0);
        this.container = (ConstraintLayout) objArr[0];
        this.titleView = (TextView) objArr[1];
        this.mDirtyFlags = -1L;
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
        if (4 == i) {
            this.title = (String) object;
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            this.notifyPropertyChanged(4);
            requestRebind();
            return true;
        }
        // Ids other than 4 and 13 return false and leave the flags untouched.
        if (13 != i) {
            return false;
        }
        this.locked = (Boolean) object;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(13);
        requestRebind();
        return true;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String title = this.title;
        Boolean locked = this.locked;
        long lockedDirty = dirtyFlags & 6L;
        int textColor;
        Drawable background;
        if (lockedDirty != 0L) {
            // A null locked flag unboxes to false, which gives the unlocked color and drawable.
            boolean isLocked = safeUnbox(locked);
            if (lockedDirty != 0L) {
                dirtyFlags |= isLocked ? 80L : 40L;
            }
            // The locked flag selects one of two color resources for the text and one of two
            // drawables for the background.
            textColor = getColorFromResource(titleView, isLocked ? 2131100583 : 2131099811);
            Context context;
            int drawableId;
            if (isLocked) {
                context = container.getContext();
                drawableId = 2131230846;
            } else {
                context = container.getContext();
                drawableId = 2131230845;
            }
            background = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableId);
        } else {
            textColor = 0;
            background = null;
        }
        if ((6L & dirtyFlags) != 0L) {
            container.setBackground(background);
            titleView.setTextColor(textColor);
        }
        // Example: setVariable(4, text) alone leaves flags 1. Since 1 & 6 is 0, colors stay, and 1
        // & 5 sets the text.
        if ((dirtyFlags & 5L) != 0L) {
            TextViewBindingAdapter.setText(titleView, title);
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
        return false;
    }
}
