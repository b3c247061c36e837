package norvinia.cryptoplay.ui.player

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener

/**
 * Follows the cast sessions while the player is shown: a started session takes over playback
 * (onApplicationConnected), an ended one hands it back to the local player.
 */
class CastSessionManagerListener(val activity: PlayerActivity) : SessionManagerListener<CastSession> {
    /**
     * Hands the new session over so playback moves to the receiver.
     */
    override fun onSessionStarted(session: CastSession, sessionId: String) {
        activity.onApplicationConnected(session)
    }

    /**
     * Only clears castSession, whatever the error code.
     */
    override fun onSessionEnded(session: CastSession, error: Int) {
        activity.castSession = null
    }
}
