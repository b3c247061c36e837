/*
 * Periodically reports playback to the presenter as a heartbeat. On each tick it works out a play
 * state and an elapsed time in seconds, from the local player or, when casting, from the remote
 * media client's status. It then sends them with the content, profile, device, session and stream
 * identifiers and a Base64 form of the device brand and model. A shared Ref.BooleanRef lets the
 * caller suppress exactly one send, and the tick that sees the flag clears it. When the countdown
 * ends, it restarts the activity's channel timer unless channel timers were stopped.
 */
package norvinia.cryptoplay.ui.player

import android.os.Build
import android.os.CountDownTimer
import android.util.Base64
import android.util.Log
import androidx.media3.common.Player
import norvinia.cryptoplay.utility.PlaybackState
import timber.log.Timber
import kotlin.jvm.internal.Ref

internal class HeartBeatTimer(private val activity: PlayerActivity,private val skipSend:Ref.BooleanRef,private val contentId:String,private val profileId:String,private val deviceId:String,private val sessionToken:String,private val streamType:Int,millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(l: Long) {
        // The whole tick is skipped while the activity has no player, even when casting.
        if (activity.player != null) {
            Timber.d("sendHeartBeat->player.isPlaying:"+activity.player!!.isPlaying)
            var playState = 0
            // Casting always gives state 2; locally, 2 needs both isPlaying and STATE_READY, so
            // buffering or pause reports 0.
            if ((activity.remoteMediaClient == null && activity.player?.isPlaying == true && activity.player?.playbackState==Player.STATE_READY) || activity.remoteMediaClient != null) playState = 2

            var elapsedTime = 0
            if (activity.isPlayingChannel) {
                // Timeshift: derive the elapsed time from the position behind the live edge.
                val player = activity.player
                // Timeshift applies only to a local player whose window exceeds 120000 ms; e.g.
                // duration 600000 and position 540000 reports now minus 60 s, in epoch seconds.
                if (activity.remoteMediaClient == null && player != null && player.duration > 2 * 60 * 1000L) {
                    elapsedTime = ((System.currentTimeMillis() - (player.duration - player.currentPosition.toInt())) / 1000).toInt()
                } else {
                    // Otherwise the live wall-clock time in epoch seconds is reported.
                    elapsedTime = (System.currentTimeMillis() / 1000).toInt()
                }
            } else {
                if (activity.remoteMediaClient == null)
                    // VOD position is truncated to whole seconds, e.g. 95400 ms gives 95.
                    elapsedTime = ((activity.player!!.currentPosition)!!.toInt()) / 1000
                else {
                    // With no remote status yet, this tick sends nothing; otherwise the activity's
                    // cached playbackPosition is refreshed as a side effect.
                    val mediaStatus = activity.remoteMediaClient!!.mediaStatus ?: return
                    activity.playbackPosition = mediaStatus.streamPosition
                    elapsedTime = activity.playbackPosition.toInt() / 1000
                }
            }
            // Checked after the position work, so playbackPosition still refreshes while the send
            // is suppressed.
            if (activity.isChannelTimerStopped) return
            if(skipSend.element) { skipSend.element=false; return }
            Timber.w(
                String.format(
                    "sendHeartBeat->playState:%s,elapsedTime:%s",
                    playState,
                    elapsedTime
                )
            )
            val enc_data: String =
                String(Base64.encode((android.os.Build.BRAND + ":" + android.os.Build.MODEL).toByteArray(), Base64.NO_WRAP))
            activity.presenter.sendHeartBeat(contentId,profileId,deviceId,sessionToken,streamType,playState.toInt(),elapsedTime!!.toInt(),enc_data)
            PlaybackState.qoeTracker.AddEvent(41)
        }
    }

    override fun onFinish() {
        Log.d("PlayerActivity", "heartBeatSender onFinish")
        // Chains into the channel timer only if it exists and has not been stopped.
        if (!activity.isChannelTimerStopped && activity.channelTimer != null) {
            activity.channelTimer!!.start()
        }
    }
}

/** PlayerActivity's name for it. */
internal typealias HeartbeatTimer = HeartBeatTimer
