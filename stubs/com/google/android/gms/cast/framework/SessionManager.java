/*
 * Stand-in for the Cast framework's SessionManager (play-services-cast-framework is not served).
 * startSession() is what picking the receiver in the cast button's route chooser does: it opens
 * a CastSession on the one simulated receiver and tells the listeners.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final Context context;
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentSession;
    private int sessions;

    SessionManager(Context context) { this.context = context; }

    public CastSession getCurrentCastSession() { return currentSession; }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener) {
        listeners.remove(listener);
    }

    public void startSession() {
        currentSession = new CastSession(context);
        String sessionId = "session-" + (++sessions);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(currentSession, sessionId);
        }
    }

    /**
     * stopCasting is ignored here; the framework also stops the receiver app when it is true.
     */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) return;
        currentSession = null;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(session, 0);
        }
    }
}
