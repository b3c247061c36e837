/*
 * Reacts to a cast receiver's media client. The first metadata update hands playback off from
 * PlayerActivity, and a later status update with an empty queue and an idle player ends the cast
 * session. Both callbacks read and write flags on the activity. isLeavingActivity, once set by
 * either callback, makes onMetadataUpdated return at once, and isCastHandoff lets the handoff run
 * only once.
 */
package norvinia.cryptoplay.ui.player

import android.content.Intent
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient

class CastSessionListener(
    val activity: PlayerActivity,
    val sessionManager: RemoteMediaClient
) : RemoteMediaClient.Callback() {
    override fun onMetadataUpdated() {
        if (activity.isLeavingActivity) return

        if (!activity.isCastHandoff) {
            val intent = Intent(activity, ExpandedControlsActivity::class.java)
            // For non-channel playback the expanded controls screen opens with request code 200.
            // While a channel plays, the activity is marked as leaving and backs out instead.
            if (!activity.isPlayingChannel) {
                activity.startActivityForResult(intent, 200)
            } else {
                activity.isLeavingActivity = true
                activity.onBackPressed()
            }
            // Once the flag is set, later metadata updates neither launch the screen nor press
            // back again.
            activity.isCastHandoff = true
            activity.cancelChannelTimer()
            activity.cancelEpgTimer()
        }
    }

    override fun onStatusUpdated() {
        val mediaQueue = sessionManager.mediaQueue
        // Cleanup runs only when the queue is empty and the receiver's player is idle.
        if (mediaQueue.itemCount == 0) {
            if (sessionManager.playerState == MediaStatus.PLAYER_STATE_IDLE) {
                // no more long-lived interest, stop listening
                sessionManager.unregisterCallback(this)

                // unregister routerCallback too
                activity.castContext?.sessionManager?.endCurrentSession(true)
                activity.mediaRouterCallback?.let { (activity.castContext?.sessionManager)!!.removeSessionManagerListener(it) }
                // After this, any later onMetadataUpdated returns without acting.
                activity.isLeavingActivity = true
            }
        }
    }
}

/** PlayerActivity's name for it. */
typealias RemoteMediaClientCallback = CastSessionListener
