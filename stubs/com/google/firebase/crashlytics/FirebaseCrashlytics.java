/*
 * Stand-in for Firebase Crashlytics (not served): keeps the custom keys, user id, log lines and
 * recorded exceptions in memory (and writes them to logcat), instead of sending crash reports.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    public final Map<String, String> customKeys = new LinkedHashMap<>();
    public final List<String> logs = new ArrayList<>();
    public final List<Throwable> exceptions = new ArrayList<>();
    public String userId;

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Keys are unbounded here; Crashlytics keeps at most 64.
     */
    public synchronized void setCustomKey(String key, String value) { customKeys.put(key, value); }

    public void setCustomKey(String key, boolean value) { setCustomKey(key, String.valueOf(value)); }

    public synchronized void setUserId(String id) { userId = id; }

    public synchronized void log(String message) {
        logs.add(message);
        Log.i("Crashlytics", message);
    }

    public synchronized void recordException(Throwable throwable) {
        exceptions.add(throwable);
        Log.w("Crashlytics", throwable);
    }
}
