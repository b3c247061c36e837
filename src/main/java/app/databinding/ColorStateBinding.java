/*
 * Binds a text and two Boolean flags to a label inside a container. One flag picks the label's
 * text color and the other the container's background color, each from one of two color resources.
 * Each setter stores its value, sets its own dirty bit and requests a rebind. executeBindings
 * copies and clears the flags under the lock and updates only the parts whose bits are set.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public final class ColorStateBinding extends ViewDataBinding {
    public final ConstraintLayout container;
    /**
     * Set by variable 13 with dirty bit 4; read through safeUnbox, so null counts as false.
     */
    public Boolean backgroundFlag;
    /**
     * Set by variable 9 with dirty bit 1; null likewise counts as false.
     */
    public Boolean textFlag;
    public final TextView label;
    /**
     * Set by variable 14 with dirty bit 2.
     */
    public String text;
    public long dirtyFlags;

    /**
     * No views are mapped and no flags seeded here; the views arrive already resolved and nothing
     * is drawn until a setter marks a bit.
     */
    public ColorStateBinding(View view, TextView textView, ConstraintLayout constraintLayout) {
        super(null, view, 0);
        this.container = constraintLayout;
        this.label = textView;
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        if (9 == variableId) {
            this.textFlag = (Boolean) obj;
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            notifyPropertyChanged(9);
            requestRebind();
            return true;
        } else if (14 == variableId) {
            this.text = (String) obj;
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            notifyPropertyChanged(14);
            requestRebind();
            return true;
        } else if (13 != variableId) {
            return false;
        } else {
            this.backgroundFlag = (Boolean) obj;
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            notifyPropertyChanged(13);
            requestRebind();
            return true;
        }
    }

    @Override
    public final void executeBindings() {
        int textColor;
        int backgroundColor;
        long dirtyFlags2;
        synchronized (this) {
            dirtyFlags2 = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Boolean bool = this.textFlag;
        String str = this.text;
        Boolean bool2 = this.backgroundFlag;
        boolean booleanVal = false;
        // Mask 9 includes bit 1; safeUnbox turns a null textFlag into false, so an unset flag
        // picks the second color resource.
        if ((dirtyFlags2 & 9) != 0) {
            booleanVal = ViewDataBinding.safeUnbox(bool);
            if ((dirtyFlags2 & 9) != 0) {
                // Bits 128 and 64 only record the branch in the local copy, as do 32 and 16 below.
                dirtyFlags2 |= booleanVal ? 128 : 64;
            }
            TextView textView = this.label;
            textColor = ViewDataBinding.getColorFromResource(textView, booleanVal ? 2131099813 : 2131100583);
        } else {
            textColor = 0;
        }
        // Mask 12 includes bit 4; for example backgroundFlag TRUE selects the first resource,
        // while null or FALSE selects the second.
        if ((dirtyFlags2 & 12) != 0) {
            booleanVal = ViewDataBinding.safeUnbox(bool2);
            if ((dirtyFlags2 & 12) != 0) {
                dirtyFlags2 |= booleanVal ? 32 : 16;
            }
            ConstraintLayout constraintLayout = this.container;
            backgroundColor = ViewDataBinding.getColorFromResource(constraintLayout, booleanVal ? 2131099808 : 2131099683);
        } else {
            backgroundColor = 0;
        }
        if ((dirtyFlags2 & 12) != 0) {
            // A new ColorDrawable is built on each pass in which the background bit is set.
            this.container.setBackground(new ColorDrawable(backgroundColor));
        }
        // Mask 10 includes bit 2, so the text is reapplied only after the text variable was set.
        if ((dirtyFlags2 & 10) != 0) {
            TextViewBindingAdapter.setText(this.label, str);
        }
        if ((dirtyFlags2 & 9) != 0) {
            this.label.setTextColor(textColor);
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
