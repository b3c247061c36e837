/*
 * Stand-in for the Cast framework's CastSession (play-services-cast-framework is not served): a
 * session with the simulated receiver and its RemoteMediaClient.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    CastSession(Context context) {}

    public RemoteMediaClient getRemoteMediaClient() { return remoteMediaClient; }
}
