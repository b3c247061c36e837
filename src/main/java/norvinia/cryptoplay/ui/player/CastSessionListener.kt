package norvinia.cryptoplay.ui.player

import android.content.Intent
import F2.d
import F2.g

class CastSessionListener(
    val activity: PlayerActivity,
    val sessionManager: g
) : d() {
    override fun e() {
        // Once leaving, nothing runs. isCastHandoff then limits the handoff to once per activity.
        if (activity.isLeavingActivity) return

        if (!activity.isCastHandoff) {
            val intent = Intent(activity, ExpandedControlsActivity::class.java)
            // Non-channel playback opens expanded controls with request code 200. A channel
            // instead sets isLeavingActivity and leaves the player.
            if (!activity.isPlayingChannel) {
                activity.startActivityForResult(intent, 200)
            } else {
                activity.isLeavingActivity = true
                activity.onBackPressed()
            }
            activity.isCastHandoff = true
            activity.cancelChannelTimer()
            activity.cancelEpgTimer()
        }
    }

    override fun d() {
        // Field e is read while holding the lock on sessionManager.a.
        val mediaQueue = synchronized(sessionManager.a) {
            O2.t_2.d("Must be called from the main thread.")
            sessionManager.e
        }
        O2.t_2.d("Must be called from the main thread.")
        // Cleanup runs only when mediaQueue.d is empty and sessionManager.d() returns 1.
        if (mediaQueue.d.size == 0) {
            if (sessionManager.d() == 1) {
                // no more long-lived interest, stop listening
                O2.t_2.d("Must be called from the main thread.")
                sessionManager.i.remove(this)

                // unregister routerCallback too
                activity.castContext?.c()?.b(true)
                activity.mediaRouterCallback?.let { (activity.castContext?.c())!!.e(it) }
                activity.isLeavingActivity = true
            }
        }
    }
}
