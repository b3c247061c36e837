/*
 * Listens to the player on behalf of PlayerActivity. Every state change, track change and event
 * batch is passed to PlaybackState.qoeTracker, and the state and error callbacks also drive the
 * activity's UI. On ready, the saved playbackPosition is restored once, guarded by
 * isEventPanelOpen, which the ended state clears again. On error, the controller stays on screen,
 * a text form of the error goes to RequestFactory.errorMessage, and the activity shows it.
 */
package norvinia.cryptoplay.ui.player

import android.util.Log
import android.view.View
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker.PlaylistStuckException
import norvinia.cryptoplay.utility.PlaybackState
import playback.PlaybackInfo as RequestFactory
import timber.log.Timber

class PlayerEventListener(activity: PlayerActivity) : Player.Listener {
    /**
     * Set in the init block at the end of the class.
     */
    val activity: PlayerActivity

    override fun onTimelineChanged(
        timeline: Timeline,
        reason: Int
    ) {
        Log.d("PlayerActivity", "onTimelineChanged, player duration: " + activity.player?.duration.toString() + ", reason: " + reason)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        val qoeTracker = PlaybackState.qoeTracker
        // The tracker sees each state, idle included, before the UI handling below.
        qoeTracker.onPlaybackStateChanged(playbackState)
        when (playbackState) {
            // buffering
            2 -> {
                Log.d("PlayerActivity", "PlaybackState STATE BUFFERING")
                // Event 30 is added only after a ready state has set isEventPanelOpen and before
                // an end clears it.
                if (activity.isEventPanelOpen == true) qoeTracker.AddEvent(30)
            }
            // ready
            3 -> {
                // The seek runs on the first ready after start or after an end; later ready states
                // skip it because isEventPanelOpen is already set.
                if (!activity.isEventPanelOpen) {
                    Log.d(
                        "PlayerActivity",
                        "PlaybackState STATE_READY, PLAYBACK POS: " + activity.playbackPosition
                    )
                    activity.player?.let {
                        // A saved position past the end is pulled back to ten seconds before it,
                        // e.g. duration 600000 and position 700000 give 590000; a position of 0
                        // skips the seek.
                        if (activity.playbackPosition > it.duration) {
                            activity.playbackPosition = it.duration - 10000
                        }
                        if (activity.playbackPosition.toInt() != 0) {
                            activity.player?.seekTo(
                                activity.currentWindow,
                                activity.playbackPosition
                            )
                        }
                        activity.player?.duration!!
                    }
                }
                activity.isEventPanelOpen = true
                activity.ibPlayIcon.visibility = View.VISIBLE
                Log.d("PlayerActivity", "PlaybackState STATE_READY")
            }
            // ended
            4 -> {
                Log.d("PlayerActivity", "PlaybackState STATE ENDED")
                activity.isEventPanelOpen = false
                // Going back at the end needs all three: a player, VOD playback and
                // isLeavingActivity already set.
                if (activity.player != null && activity.isVodPlayback() && activity.isLeavingActivity) {
                    activity.ibPlayIcon.visibility = View.GONE
                    activity.onBackPressed()
                }
                qoeTracker.AddEvent(91)
            }
            // idle
            1 -> Log.d("PlayerActivity", "PlaybackState STATE IDLE")
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        if (error.cause is PlaylistStuckException) {
            val stuckException: PlaylistStuckException = error.cause as PlaylistStuckException
            val logger = Timber.asTree()
            Timber.tag("PlayerActivity")
            logger.e(error, "onPlayerError(" + stuckException.url)
        } else {
            val logger = Timber.asTree()
            Timber.tag("PlayerActivity")
            logger.e(error, "onPlayerError")
        }
        // A timeout of 0 together with no hide-on-touch keeps the controller showing after an
        // error.
        activity.playerView.setControllerShowTimeoutMs(0)
        activity.playerView.setControllerHideOnTouch(false)
        // The message is the error code, the cause and the error, separated by spaces; a missing
        // cause appears as "null".
        RequestFactory.errorMessage =
            error.errorCode.toString().plus(" ").plus(error.cause)
                .plus(" ")
                .plus(error)
        val qoeTracker = PlaybackState.qoeTracker
        qoeTracker.AddEvent(92)
        activity.showPlaybackError()
    }

    override fun onTracksChanged(tracks: Tracks) {
        PlaybackState.qoeTracker
            .onPlayerTracksChanged(tracks)
    }

    override fun onEvents(player: Player, events: Player.Events) {
        PlaybackState.qoeTracker
            .onPlayerEvents(player, events)
    }

    init {
        this.activity = activity
    }
}
