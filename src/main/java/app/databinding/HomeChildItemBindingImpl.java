package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;

import norvinia.cryptoplay.data.network.model.HomeChildItem;
import norvinia.cryptoplay.utility.parentalControl.StateChange;

public final class HomeChildItemBindingImpl extends HomeChildItemBinding2 {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        // Three view ids fill slots 3 to 5; slots 0 to 2 are the tagged views whose tags the
        // constructor clears.
        sViewsWithIds.put(2131428212, 3);
        sViewsWithIds.put(2131428213, 4);
        sViewsWithIds.put(2131427832, 5);
    }

    public HomeChildItemBindingImpl(View root) {
        this(root, ViewDataBinding.mapBindings(root, 6, sViewsWithIds));
    }

    private HomeChildItemBindingImpl(View root, Object[] bindings) {
        // Slot 1 is the age restriction text, 3 the root layout, 4 the poster and 2 the title.
        super(root
            , (TextView) bindings[1]
            , (ConstraintLayout) bindings[3]
            , (ImageView) bindings[4]
            , (TextView) bindings[2]
        );
        Guideline guideline = (Guideline) bindings[5];
        this.ageRestrictionText.setTag(null);
        ((FrameLayout) bindings[0]).setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // everything is dirty until the first binding pass
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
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
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setItem((HomeChildItem) variable);
        }
        else if (10 == variableId) {
            MutableLiveData ParentalState = (MutableLiveData) variable;
            // Slot 0 must match the case in onFieldChange() so that value changes reach onChangeParentalState.
            updateLiveDataRegistration(0, ParentalState);
            // The field is stored after registration; bit 0x1 makes the next pass re-read its
            // value and recompute the visibility.
            this.mParentalState = ParentalState;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(10);
            requestRebind();
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setItem(HomeChildItem Item) {
        this.item = Item;
        synchronized(this) {
            // Bit 0x2 makes the next pass rewrite both texts and also recompute the visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeParentalState((MutableLiveData) object, fieldId);
        }
        return false;
    }
    /**
     * Called when the registered LiveData changes. Setting bit 0x1 and returning true lets the
     * base class schedule a rebind; any other fieldId is ignored.
     */
    private boolean onChangeParentalState(MutableLiveData ParentalState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeChildItem item = this.item;
        String itemMaxAgeRestrictionToStringNew = null;
        MutableLiveData parentalState = this.mParentalState;
        int parentalStateLevel = 0;
        boolean itemShouldShowBlur= false;
        String itemTitle = null;
        int blurVisibility = 0;
        StateChange parentalStateValue = null;

        // Example: when only the state changed (flags 0x1), the item texts stay null here because
        // mask 0x6 fails. They are not written either, so the views keep their current text.
        if ((dirtyFlags & 0x7L) != 0) {

                if ((dirtyFlags & 0x6L) != 0 && item != null) {
                    itemMaxAgeRestrictionToStringNew = item.getMaxAgeRestrictionToStringNew();
                    itemTitle = item.getTitle();
                }

            // With no LiveData, or a null value, the level defaults to 0 before shouldShowBlur is
            // asked.
            if (parentalState != null) {
                parentalStateValue = (StateChange) parentalState.getValue();
            }

                parentalStateLevel = parentalStateValue != null ? parentalStateValue.level : 0;
                if (item != null) {
                    itemShouldShowBlur = item.shouldShowBlur(parentalStateLevel);
                }
                // Bits 0x8 and 0x10 only record the blur branch; no later check reads them.
                if((dirtyFlags & 0x7L) != 0) {
                    if(itemShouldShowBlur) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }

                // A null item keeps itemShouldShowBlur false, so the age text is GONE.
                blurVisibility = ((itemShouldShowBlur) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.ageRestrictionText, itemMaxAgeRestrictionToStringNew);
            TextViewBindingAdapter.setText(this.titleText, itemTitle);
        }
        // Applied on every dirty bit, including a state-only change, so the age text follows the
        // current parental level.
        if ((dirtyFlags & 0x7L) != 0) {
            this.ageRestrictionText.setVisibility(blurVisibility);
        }
    }
}
