package analytics;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands for the app's analytics service (Firebase Analytics, not served), as the presenters reach
 * it (`tracker.analytics.logEvent(name)`): the event names are logged and kept in memory.
 */
public final class Tracker {
    public static final Tracker INSTANCE = new Tracker();

    public final Tracker analytics = this;
    public final List<String> events = new CopyOnWriteArrayList<>();

    public void logEvent(String name) {
        events.add(name);
        Log.d("Analytics", name);
    }
}
