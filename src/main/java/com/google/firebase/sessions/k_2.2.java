/*
 * Starts the sessions component: the constructor stores the app and settings, logs, checks the app
 * is not deleted, then reads the application context. Only when that context is an Application
 * does it register L_2.c for activity lifecycle callbacks and launch FirebaseSessions$1 on a scope
 * built from the background context; otherwise it logs an error naming the context class.
 */
package com.google.firebase.sessions;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import app.util2.FirebaseApp;

public final class k_2 {
    public final FirebaseApp a;
    public final com.google.firebase.sessions.settings.e_2 b;

    public k_2(FirebaseApp firebaseApp, com.google.firebase.sessions.settings.e_2 settings, kotlin.coroutines.i_2 backgroundContext, J_2 dependency) {
        this.a = firebaseApp;
        this.b = settings;
        Log.d("FirebaseSessions", "Initializing Firebase Sessions SDK.");
        firebaseApp.checkNotDeleted();
        Context applicationContext = firebaseApp.context.getApplicationContext();
        if (applicationContext instanceof Application) {
            ((Application) applicationContext).registerActivityLifecycleCallbacks(L_2.c);
            kotlinx.coroutines.x_2.j(kotlinx.coroutines.x_2.a(backgroundContext), null, new FirebaseSessions$1(this, backgroundContext, dependency, null), 3);
        } else {
            Log.e("FirebaseSessions",
                    "Failed to register lifecycle callbacks, unexpected context "
                    + String.valueOf(applicationContext.getClass()) + ".");
        }
    }
}
