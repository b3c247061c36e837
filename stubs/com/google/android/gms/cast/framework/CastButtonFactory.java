/*
 * Stand-in for the Cast framework's CastButtonFactory (play-services-cast-framework is not
 * served): a tap on the button connects to the simulated receiver (the route chooser with its one
 * device).
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {
    private CastButtonFactory() {}

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        Context app = context.getApplicationContext();
        button.setOnClickListener(v -> CastContext.getSharedInstance(app).getSessionManager().startSession());
    }
}
