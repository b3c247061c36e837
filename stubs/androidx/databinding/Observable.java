package androidx.databinding;

/**
 * Stand-in for androidx.databinding's Observable (data-binding runtime, not served here): an
 * object whose property changes can be listened to.
 */
public interface Observable {
    void addOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    abstract class OnPropertyChangedCallback {
        public abstract void onPropertyChanged(Observable sender, int propertyId);
    }
}
