/*
 * A data binding for a layout without variables or observers, which only maps and keeps its root
 * view.
 */
package bindings;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Message row (item_message): a layout without variables; the binding only keeps its root.
 */
public final class MessageItemBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;

    public MessageItemBinding(View root) {
        // The 0 means no observable fields are registered.
        super(null, root, 0);
        // With one view to map, the root is at index 0 of the array returned by mapBindings.
        this.rootLayout = (ConstraintLayout) mapBindings(root, 1, null)[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // No variable exists, so every id is declined.
        return false;
    }

    @Override
    public final void executeBindings() {
    }

    @Override
    public final boolean hasPendingBindings() {
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
