package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import norvinia.cryptoplay.data.network.model.Advert;

public final class ContentItemBindingImpl extends ContentItemBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        // Four view ids fill slots 3 to 6 of the mapped array; slots 0 to 2 are the tagged views
        // whose tags the constructor clears.
        sViewsWithIds.put(2131427438, 3);
        sViewsWithIds.put(2131427440, 4);
        sViewsWithIds.put(2131427832, 5);
        sViewsWithIds.put(2131427442, 6);
    }

    public ContentItemBindingImpl(View root) {
        this(root, ViewDataBinding.mapBindings(root, 7, sViewsWithIds));
    }

    private ContentItemBindingImpl(View root, Object[] bindings) {
        // Slot 3 becomes rootLayout, 2 the description, 4 the thumbnail, 1 the title and 6 the
        // play icon, so these indices must change together with the id map.
        super(root
            , (ConstraintLayout) bindings[3]
            , (TextView) bindings[2]
            , (ImageView) bindings[4]
            , (TextView) bindings[1]
            , (ImageView) bindings[6]
            );
        Guideline guideline = (Guideline) bindings[5];
        this.descriptionText.setTag(null);
        this.titleText.setTag(null);
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // everything is dirty until the first binding pass
        synchronized(this) {
            mDirtyFlags = 0x2L;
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
        if (1 == variableId) {
            setItem((Advert) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setItem(Advert Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 marks the item as changed; executeBindings reads it back under the same
            // lock.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        // The flags are copied and zeroed inside the lock, so a setItem that arrives during the
        // pass sets a fresh bit and gets its own rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemTitle = null;
        Advert item = this.mItem;
        int viewDescriptionTextVisibilityInt = 0;
        String itemDescription = null;
        boolean itemHasDescription = false;

        if ((dirtyFlags & 0x3L) != 0) {

            // A null item leaves the title and description null and hasDescription false, so both
            // texts are cleared and the description is hidden.
            if (item != null) {
                itemTitle = item.getTitle();
                itemDescription = item.getDescription();
                itemHasDescription = item.getHasDescription();
            }
            // Bits 0x4 and 0x8 record which branch was taken; nothing later in this method reads
            // them.
            if((dirtyFlags & 0x3L) != 0) {
                if(itemHasDescription) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // Example: hasDescription true gives VISIBLE; false gives GONE, so the description
                // takes no space in the layout.
                viewDescriptionTextVisibilityInt = ((itemHasDescription) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, itemTitle);
            this.descriptionText.setVisibility(viewDescriptionTextVisibilityInt);
            TextViewBindingAdapter.setText(this.descriptionText, itemDescription);
        }
    }
}
