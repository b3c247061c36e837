package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;

import norvinia.cryptoplay.data.network.model.EPGEvent;
import norvinia.cryptoplay.data.network.model.EPGTripleEvent;

public final class EpgTripleBindingImpl extends ItemBaseBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at 0, because neither an initializer nor the constructor sets it, so
     * hasPendingBindings reports false until setVariable sets bit 0x1.
     */
    public long mDirtyFlags;
    /**
     * Last EPGTripleEvent set through variable id 15; executeBindings reads it once per pass.
     */
    public EPGTripleEvent mItem;

    static {
        // Maps nine view ids to slots 8 to 16 of a bindings array.
        sViewsWithIds.put(2131427827, 8);
        sViewsWithIds.put(2131427830, 9);
        sViewsWithIds.put(2131427831, 10);
        sViewsWithIds.put(2131427887, 11);
        sViewsWithIds.put(2131427557, 12);
        sViewsWithIds.put(2131427558, 13);
        sViewsWithIds.put(2131427559, 14);
        sViewsWithIds.put(2131427902, 15);
        sViewsWithIds.put(2131428289, 16);
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 15 is handled. The item is stored before the flag is set, so the pass scheduled
        // by requestRebind reads the new value.
        if (15 == variableId) {
            mItem = (EPGTripleEvent) variable;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(15);
            requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        // The flags are copied and cleared under the lock, so a change made during the pass
        // triggers a later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EPGTripleEvent item = (EPGTripleEvent) mItem;
        String itemEvent2HumanStartTime = null;
        String itemEvent1Title = null;
        String itemEvent1HumanStartTime = null;
        String itemEvent2Title = null;
        boolean itemEvent0IsCurrent = false;
        String itemEvent0Title = null;
        String itemEvent0HumanStartTime = null;
        int lockIconVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                // Each event is read on its own: a null item or a null event leaves that event's
                // title and start time null, which clears the matching views, and a null event 0
                // hides the lock icon.
                if (item != null) {
                    EPGEvent itemEvent1 = item.getEvent1();
                    EPGEvent itemEvent2 = item.getEvent2();
                    EPGEvent itemEvent0 = item.getEvent0();

                    if (itemEvent1 != null) {
                        itemEvent1HumanStartTime = itemEvent1.getHumanStartTime();
                        itemEvent1Title = itemEvent1.getTitle();
                    }
                    if (itemEvent2 != null) {
                        itemEvent2HumanStartTime = itemEvent2.getHumanStartTime();
                        itemEvent2Title = itemEvent2.getTitle();
                    }
                    if (itemEvent0 != null) {
                        itemEvent0HumanStartTime = itemEvent0.getHumanStartTime();
                        itemEvent0IsCurrent = itemEvent0.isCurrent();
                        itemEvent0Title = itemEvent0.getTitle();
                    }
                }
                // Bits 0x4 and 0x8 only record the isCurrent branch; the later check uses mask
                // 0x3.
                if((dirtyFlags & 0x3L) != 0) {
                    if(itemEvent0IsCurrent) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

                // only the currently running event shows the icon
                lockIconVisibility = ((itemEvent0IsCurrent) ? (View.VISIBLE) : (View.GONE));
        }
        // Event 0's title goes to maxAgeView, event 1's to availableInView and event 2's to
        // npvrAirTimeView. The start times go to descriptionView, titleView and boundObject in the
        // same event order. boundObject must be a TextView, or the cast throws.
        if ((dirtyFlags & 0x3L) != 0) {
            this.lockIcon.setVisibility(lockIconVisibility);
            TextViewBindingAdapter.setText(this.maxAgeView, itemEvent0Title);
            TextViewBindingAdapter.setText(this.availableInView, itemEvent1Title);
            TextViewBindingAdapter.setText(this.npvrAirTimeView, itemEvent2Title);
            TextViewBindingAdapter.setText(this.descriptionView, itemEvent0HumanStartTime);
            TextViewBindingAdapter.setText(this.titleView, itemEvent1HumanStartTime);
            TextViewBindingAdapter.setText((TextView) this.boundObject, itemEvent2HumanStartTime);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public EpgTripleBindingImpl(View root, ImageView imageView, ConstraintLayout layout, TextView textView1, TextView textView2,
            TextView textView3, TextView textView4, TextView textView5, TextView textView6) {
        // All views come from the caller. This constructor neither maps views nor sets dirty flags
        // or requests a rebind, so the first bind happens only after setVariable.
        super(root, imageView, layout, textView1, textView2, textView3, textView4, textView5, textView6);
    }
}
