package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx.databinding's DataBindingUtil (data-binding runtime, not served here):
 * inflates or binds a layout through the merged mapper (androidx.databinding.DataBinderMapperImpl,
 * which asks the app's norvinia.cryptoplay.DataBinderMapperImpl).
 */
public class DataBindingUtil {
    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    /** Inflates the layout and returns its binding (null for a layout that has none). */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        int start = attachToParent && parent != null ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) {
            view = parent.getChildAt(start);
        }
        return (T) sMapper.getDataBinder(view, layoutId);
    }

    /**
     * The binding of an inflated binding layout, made on the first call; null for a view that is
     * not the root of a binding layout (as the app's holders expect).
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        ViewDataBinding binding = ViewDataBinding.getBinding(root);
        if (binding != null) {
            return (T) binding;
        }
        Object tag = root.getTag();
        int layoutId = tag instanceof String ? sMapper.getLayoutId((String) tag) : 0;
        // A view that is not a binding root gives null here. androidx's DataBindingUtil.bind
        // throws IllegalArgumentException for it.
        return layoutId == 0 ? null : (T) sMapper.getDataBinder(root, layoutId);
    }
}
