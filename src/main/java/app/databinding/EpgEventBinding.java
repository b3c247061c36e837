/*
 * Binds one EPGEvent to a row of five views (start time, title, description and an image) and
 * restyles them when the event is current. setVariable stores the event and sets dirty bit 1. The
 * constructor sets bit 2 so the first pass binds even before an event arrives. executeBindings
 * takes and clears the flags under the lock, reads the event once, and writes every view only when
 * bit 1 or 2 is set; hasPendingBindings reports any set bit.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import norvinia.cryptoplay.data.network.model.EPGEvent;

public final class EpgEventBinding extends ViewDataBinding {
    public EPGEvent event;
    public final ConstraintLayout container;
    public final ImageView imageView;
    public final TextView descriptionView;
    public final TextView titleView;
    public final TextView startTimeView;
    public long mDirtyFlags;

    public EpgEventBinding(View view) {
        // mapBindings collects the five tagged views into an array indexed as the private
        // constructor reads them. No view ids are mapped here.
        this(view, mapBindings(view, 5, null));
    }

    private EpgEventBinding(View view, Object[] objArr) {
        super(null, view, 0);
        this.container = (ConstraintLayout) objArr[0];
        this.imageView = (ImageView) objArr[3];
        this.descriptionView = (TextView) objArr[4];
        this.titleView = (TextView) objArr[2];
        this.startTimeView = (TextView) objArr[1];
        this.mDirtyFlags = -1L;
        this.container.setTag(null);
        this.imageView.setTag(null);
        this.descriptionView.setTag(null);
        this.titleView.setTag(null);
        this.startTimeView.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Bit 2 marks the initial full bind, and requestRebind then schedules executeBindings.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int i, Object object) {
        // Only variable id 6 is accepted; any other id returns false, telling the caller the value
        // was not set.
        if (6 != i) {
            return false;
        }
        this.event = (EPGEvent) object;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(6);
        requestRebind();
        return true;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing inside the same lock means a setVariable arriving during a bind sets fresh
            // bits and triggers another pass instead of being lost.
            this.mDirtyFlags = 0L;
        }
        EPGEvent event = this.event;
        long eventDirty = dirtyFlags & 3L;
        String description = null;
        String title;
        int startTimeColor;
        Drawable startTimeBackground;
        String startTime;
        int titleColor;
        int imageVisibility;
        if (eventDirty != 0L) {
            boolean current;
            // A null event binds null texts and the non-current look with the image gone;
            // description keeps its null initializer.
            if (event != null) {
                startTime = event.getHumanStartTime();
                description = event.getDescription();
                title = event.getTitle();
                current = event.isCurrent();
            } else {
                startTime = null;
                title = null;
                current = false;
            }
            if (eventDirty != 0L) {
                dirtyFlags |= current ? 680L : 340L;
            }
            TextView view = startTimeView;
            // The current flag picks one of two color resources and one of two drawables; start
            // time and title share the same color pair.
            startTimeColor = current ? getColorFromResource(view, 2131100583) : getColorFromResource(view, 2131099805);
            startTimeBackground = current ? androidx.appcompat.content.res.AppCompatResources.getDrawable(startTimeView.getContext(), 2131231513)
                    : androidx.appcompat.content.res.AppCompatResources.getDrawable(startTimeView.getContext(), 2131231512);
            titleColor = current ? getColorFromResource(titleView, 2131100583) : getColorFromResource(titleView, 2131099805);
            // 0 = visible, 8 = gone
            imageVisibility = current ? 0 : 8;
        } else {
            startTime = null;
            startTimeBackground = null;
            title = null;
            imageVisibility = 0;
            titleColor = 0;
            startTimeColor = 0;
        }
        // Example: after only setVariable(6, e) the flags are 1, 1 & 3 is nonzero, so all six view
        // properties are rewritten together.
        if ((dirtyFlags & 3L) != 0L) {
            imageView.setVisibility(imageVisibility);
            TextViewBindingAdapter.setText(descriptionView, description);
            TextViewBindingAdapter.setText(titleView, title);
            titleView.setTextColor(titleColor);
            TextViewBindingAdapter.setText(startTimeView, startTime);
            startTimeView.setTextColor(startTimeColor);
            startTimeView.setBackground(startTimeBackground);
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
