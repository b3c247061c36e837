/* Stand-in for Crashlytics' component registrar: gives FirebaseApp one FirebaseCrashlytics. */
package com.google.firebase.crashlytics;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.Collections;
import java.util.List;

public class CrashlyticsRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(Component.of(new FirebaseCrashlytics(), FirebaseCrashlytics.class));
    }
}
