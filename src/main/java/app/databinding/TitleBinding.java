/*
 * Binds one String variable to a single text view. setVariable stores the text and sets bit 1, and
 * the constructor seeds bit 2. executeBindings writes the stored text whenever either bit is set,
 * so the first pass writes it even before any text is given (null then).
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public final class TitleBinding extends ViewDataBinding {
    public String text;
    public final TextView textView;
    public long dirtyFlags = -1;

    public TitleBinding(View view) {
        // No id table is passed; two slots are filled, the root layout at 0 and the text view at
        // 1.
        this(view, ViewDataBinding.mapBindings(view, 2, null));
    }

    // The layout's views are mapped once before the fields are assigned.
    private TitleBinding(View view, Object[] bindings) {
        super(null, view, 0);
        TextView textView = (TextView) bindings[1];
        this.textView = textView;
        ((ConstraintLayout) bindings[0]).setTag(null);
        textView.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Replaces the field's initial -1 with bit 2 alone, the first-pass bit.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // Only variable id 12 is handled; any other id returns false.
        if (12 != variableId) {
            return false;
        }
        this.text = (String) obj;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(12);
        requestRebind();
        return true;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags2;
        synchronized (this) {
            dirtyFlags2 = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String str = this.text;
        // Mask 3 covers bit 1 (text set) and bit 2 (first pass).
        if ((dirtyFlags2 & 3) != 0) {
            TextViewBindingAdapter.setText(this.textView, str);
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
