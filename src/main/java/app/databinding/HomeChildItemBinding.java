/*
 * Binds a HomeChildItem and a live StateChange value to an item view with an image, a lock icon
 * and several texts. Setting the live value observes it and sets bit 1, and setting the item sets
 * bit 2. The constructor seeds bit 4 for the first pass, and onFieldChange sets bit 1 again when
 * the observed value changes. executeBindings derives a level from the state and asks the item for
 * blur and lock visibility. Only when bit 2 or 4 is set does it also refresh the texts and their
 * visibility from the item.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import norvinia.cryptoplay.data.network.model.HomeChildItem;
import norvinia.cryptoplay.utility.parentalControl.StateChange;

public final class HomeChildItemBinding extends ItemBaseBinding {
    public static final SparseIntArray VIEW_ID_INDEX;
    public long dirtyFlags;

    static {
        SparseIntArray ints = new SparseIntArray();
        VIEW_ID_INDEX = ints;
        // One view id maps to slot 7, which the constructor reads as an ImageView.
        ints.put(2131427893, 7);
    }

    public HomeChildItemBinding(View view) {
        // Eight slots: 0 to 6 go to ItemBaseBinding and 7 is the image found by id.
        this(view, ViewDataBinding.mapBindings(view, 8, VIEW_ID_INDEX));
    }

    // The layout's views are mapped once and then handed to the super constructor.
    private HomeChildItemBinding(View view, Object[] bindings) {
        // These follow the order of the second ItemBaseBinding constructor: slot 3 becomes
        // maxAgeView, 1 lockIcon, 2 availableInView, 0 rootLayout, 5 npvrAirTimeView, 6
        // descriptionView and 4 titleView.
        super(view, (TextView) bindings[3],
                (ImageView) bindings[1],
                (TextView) bindings[2], (ConstraintLayout) bindings[0],
                (TextView) bindings[5], (TextView) bindings[6],
                (TextView) bindings[4]);
        ImageView unboundImage = (ImageView) bindings[7];
        this.dirtyFlags = -1;
        // Removes the tags used to locate these views; the root then gets the binding's own tag
        // from setRootTag.
        this.maxAgeView.setTag(null);
        this.lockIcon.setTag(null);
        this.availableInView.setTag(null);
        this.rootLayout.setTag(null);
        this.npvrAirTimeView.setTag(null);
        this.descriptionView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Bit 4 marks the first pass; it lies in both mask 7 and mask 6, so the first
            // executeBindings binds every view.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        if (10 == variableId) {
            // Registers the live value as observed field 0 so its changes reach onFieldChange() and mark bit 1
            // dirty.
            updateLiveDataRegistration(0, (MutableLiveData) obj);
            this.lifecycleOwner = (MutableLiveData) obj;
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            notifyPropertyChanged(10);
            requestRebind();
            return true;
        } else if (7 != variableId) {
            return false;
        } else {
            // The item is stored in boundObject and cast back in executeBindings.
            this.boundObject = (HomeChildItem) obj;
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
        int blurVisibility;
        int lockVisibility;
        int npvrVisibility;
        int availableInVisibility;
        boolean showBlur;
        boolean showLock;
        String titleVal;
        String description;
        String npvrAirTime;
        String availableIn;
        String maxAge = null;
        long dirtyFlags2;
        synchronized (this) {
            dirtyFlags2 = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MutableLiveData lifecycleOwn = (MutableLiveData) this.lifecycleOwner;
        HomeChildItem dotItem = (HomeChildItem) this.boundObject;
        if ((dirtyFlags2 & 7) != 0) {
            // A missing live value or state gives level 0, which both shouldShowBlur and
            // shouldShowLockSymbol receive.
            StateChange stateObtained = lifecycleOwn != null ? (StateChange) lifecycleOwn.getValue() : null;
            int level = stateObtained != null ? stateObtained.level : 0;
            if (dotItem != null) {
                showBlur = dotItem.shouldShowBlur(level);
                showLock = dotItem.shouldShowLockSymbol(level);
            } else {
                showBlur = false;
                showLock = false;
            }
            if ((dirtyFlags2 & 7) != 0) {
                // Bits 1024/512 and 16/8 only mark branches in the local copy.
                dirtyFlags2 |= showBlur ? 1024 : 512;
            }
            if ((dirtyFlags2 & 7) != 0) {
                dirtyFlags2 |= showLock ? 16 : 8;
            }
            // Blur drives maxAgeView's visibility and lock drives the lock icon; true maps to 0
            // (View.VISIBLE), false to 8 (View.GONE).
            blurVisibility = showBlur ? 0 : 8;
            lockVisibility = showLock ? 0 : 8;
            // Mask 6 means the item was set or this is the first pass; a state-only change skips
            // this block and reapplies only the two visibilities below.
            if ((dirtyFlags2 & 6) != 0) {
                boolean isNPVR;
                boolean playableNow;
                // With a null item every text is null and both booleans are false, so the
                // NPVR-linked views are hidden and availableInView stays visible.
                if (dotItem != null) {
                    maxAge = dotItem.getMaxAgeRestrictionToString();
                    description = dotItem.getDescription();
                    isNPVR = dotItem.isNPVR();
                    availableIn = dotItem.getAvailableIn();
                    playableNow = dotItem.isPlayableNow();
                    titleVal = dotItem.getTitle();
                    npvrAirTime = dotItem.getNpvrAirTime();
                } else {
                    isNPVR = false;
                    playableNow = false;
                    description = null;
                    availableIn = null;
                    titleVal = null;
                    npvrAirTime = null;
                }
                if ((dirtyFlags2 & 6) != 0) {
                    dirtyFlags2 |= isNPVR ? 64 : 32;
                }
                if ((dirtyFlags2 & 6) != 0) {
                    dirtyFlags2 |= playableNow ? 256 : 128;
                }
                // npvrVisibility is shared by the NPVR air time, description and title views, so
                // all three appear only when isNPVR() is true.
                npvrVisibility = isNPVR ? 0 : 8;
                // The mapping is inverted here: playableNow true gives 8 and hides
                // availableInView, false gives 0 and shows it.
                availableInVisibility = playableNow ? 8 : 0;
            } else {
                availableIn = null;
                npvrAirTime = null;
                description = null;
                npvrVisibility = 0;
                availableInVisibility = 0;
                titleVal = null;
            }
        } else {
            availableIn = null;
            titleVal = null;
            npvrAirTime = null;
            description = null;
            blurVisibility = 0;
            lockVisibility = 0;
            npvrVisibility = 0;
            availableInVisibility = 0;
        }
        // This block runs only when mask 6 matched above, so every value it writes was just
        // computed from the item.
        if ((6 & dirtyFlags2) != 0) {
            TextViewBindingAdapter.setText(this.maxAgeView, maxAge);
            TextViewBindingAdapter.setText(this.availableInView, availableIn);
            this.availableInView.setVisibility(availableInVisibility);
            TextViewBindingAdapter.setText(this.npvrAirTimeView, npvrAirTime);
            this.npvrAirTimeView.setVisibility(npvrVisibility);
            TextViewBindingAdapter.setText(this.descriptionView, description);
            this.descriptionView.setVisibility(npvrVisibility);
            TextViewBindingAdapter.setText(this.titleView, titleVal);
            this.titleView.setVisibility(npvrVisibility);
        }
        // Runs on any state or item change so blur and lock follow the live level.
        if ((dirtyFlags2 & 7) != 0) {
            this.maxAgeView.setVisibility(blurVisibility);
            this.lockIcon.setVisibility(lockVisibility);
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
        // Reacts only to observed field 0 with field id 0, setting bit 1 so the next pass
        // recomputes blur and lock; returning true asks the base class to schedule that rebind.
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
