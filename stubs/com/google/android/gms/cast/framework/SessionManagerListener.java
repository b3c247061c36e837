/*
 * Stand-in for the Cast framework's SessionManagerListener (play-services-cast-framework is not
 * served): the session events the stand-in SessionManager raises.
 */
package com.google.android.gms.cast.framework;

public interface SessionManagerListener<T> {
    default void onSessionStarted(T session, String sessionId) {}

    default void onSessionEnded(T session, int error) {}
}
