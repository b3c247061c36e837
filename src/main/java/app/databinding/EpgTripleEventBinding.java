/*
 * Binds an EPGTripleEvent, which holds three events, to six text views and an icon. setVariable
 * stores the item in the inherited lifecycleOwner field, sets bit 1 and requests a rebind.
 * executeBindings pulls each event's title and human-readable start time, leaving null for any
 * missing event. It shows the icon only when event 0 reports isCurrent(). All views are written
 * together whenever mask 3 matches.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import norvinia.cryptoplay.data.network.model.EPGEvent;
import norvinia.cryptoplay.data.network.model.EPGTripleEvent;

public final class EpgTripleEventBinding extends ItemBaseBinding {
    public static final SparseIntArray VIEW_ID_INDEX;
    public long dirtyFlags;

    static {
        SparseIntArray ints = new SparseIntArray();
        VIEW_ID_INDEX = ints;
        ints.put(2131427888, 8);
        VIEW_ID_INDEX.put(2131428433, 9);
        VIEW_ID_INDEX.put(2131427887, 10);
        VIEW_ID_INDEX.put(2131427557, 11);
        VIEW_ID_INDEX.put(2131427558, 12);
        VIEW_ID_INDEX.put(2131427559, 13);
        VIEW_ID_INDEX.put(2131428289, 14);
    }

    /**
     * Views are passed already resolved, in the order of the first ItemBaseBinding constructor, so
     * the last text view lands in boundObject.
     */
    public EpgTripleEventBinding(View view, ImageView imageView, ConstraintLayout constraintLayout,
                                 TextView textView, TextView textView2, TextView textView3, TextView textView4,
                                 TextView textView5, TextView textView6) {
        super(view, imageView, constraintLayout, textView, textView2, textView3, textView4, textView5,
                textView6);
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // Variable id 15 is the only one handled.
        if (15 != variableId) {
            return false;
        }
        EPGTripleEvent dotItem = (EPGTripleEvent) obj;
        // The item lives in lifecycleOwner, the untyped field of ItemBaseBinding, and is cast back
        // in executeBindings.
        this.lifecycleOwner = dotItem;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(15);
        requestRebind();
        return true;
    }

    @Override
    public final void executeBindings() {
        boolean isCurrent;
        int visibility;
        long dirtyFlags2;
        synchronized (this) {
            dirtyFlags2 = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        EPGTripleEvent dotItem = (EPGTripleEvent) this.lifecycleOwner;
        String event2Title = null;
        String event1Start = null;
        String event2Start = null;
        String event1Title = null;
        String event0Start = null;
        String event0Title = null;
        // Mask 3 includes bit 1, which setVariable sets; without it the views are left as they
        // are.
        if ((dirtyFlags2 & 3) != 0) {
            EPGEvent event1 = null;
            EPGEvent event2 = null;
            EPGEvent event0 = null;
            // A null item leaves all three events null, so every text becomes null and the icon is
            // hidden.
            if (dotItem != null) {
                event1 = dotItem.getEvent1();
                event2 = dotItem.getEvent2();
                event0 = dotItem.getEvent0();
            }
            if (event1 != null) {
                event1Start = event1.getHumanStartTime();
                event1Title = event1.getTitle();
            }
            if (event2 != null) {
                event2Start = event2.getHumanStartTime();
                event2Title = event2.getTitle();
            }
            if (event0 != null) {
                event0Start = event0.getHumanStartTime();
                event0Title = event0.getTitle();
                // Only event 0 decides the icon; events 1 and 2 contribute text only.
                isCurrent = event0.isCurrent();
            } else {
                isCurrent = false;
            }
            if ((dirtyFlags2 & 3) != 0) {
                dirtyFlags2 |= isCurrent ? 8 : 4;
            }
            // isCurrent true gives 0 (View.VISIBLE), otherwise 8 (View.GONE).
            visibility = isCurrent ? 0 : 8;
        } else {
            event0Title = null;
            event2Title = null;
            event2Start = null;
            event1Title = null;
            event0Start = null;
            visibility = 0;
        }
        if ((dirtyFlags2 & 3) != 0) {
            this.lockIcon.setVisibility(visibility);
            // Titles go to maxAgeView, availableInView and npvrAirTimeView, and start times to
            // descriptionView, titleView and the text view in boundObject, in event order 0, 1, 2,
            // whatever the field names suggest.
            TextViewBindingAdapter.setText(this.maxAgeView, event0Title);
            TextViewBindingAdapter.setText(this.availableInView, event1Title);
            TextViewBindingAdapter.setText(this.npvrAirTimeView, event2Title);
            TextViewBindingAdapter.setText(this.descriptionView, event0Start);
            TextViewBindingAdapter.setText(this.titleView, event1Start);
            // boundObject holds the sixth text view from the constructor, hence the cast.
            TextViewBindingAdapter.setText((TextView) this.boundObject, event2Start);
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
        return false;
    }
}
