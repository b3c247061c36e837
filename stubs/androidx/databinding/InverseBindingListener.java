package androidx.databinding;

/**
 * Stand-in for androidx.databinding's InverseBindingListener (data-binding runtime, not served
 * here): told when a two-way bound view attribute has changed.
 */
public interface InverseBindingListener {
    void onChange();
}
