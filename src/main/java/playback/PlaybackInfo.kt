package playback

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter

/**
 * What the player is doing now, process-wide, for the QoE reports and the debug overlay: the
 * player, the URLs it was given and the last URL loaded per kind of data. The player's helpers
 * reach some of these under the second names below.
 */
object PlaybackInfo {
    @JvmField var player: ExoPlayer? = null
    @JvmField var bandwidthMeter: DefaultBandwidthMeter? = null
    /**
     * The strings start empty, not null, so readers need no null check.
     */
    @JvmField var playUrl = ""
    @JvmField var playUrlPost = ""
    @JvmField var playUrlHeartbeat = ""
    @JvmField var downloadUrl = ""
    @JvmField var pauseTimestamp = ""
    @JvmField var errorMessage = ""
    @JvmField var manifestUrl = ""
    @JvmField var manifestLocation = ""
    @JvmField var videoUrl = ""
    @JvmField var audioUrl = ""
    @JvmField var textUrl = ""
    @JvmField var defaultUrl = ""
    @JvmField var dataUrl = ""

    /**
     * Delegates, not copies: writing exoPlayer sets player, streamUrl sets playUrl, playbackUrl
     * sets playUrlPost.
     */
    var exoPlayer by ::player
    var streamUrl by ::playUrl
    var playbackUrl by ::playUrlPost
    /**
     * pendingAuth and lastGUID both read and write pauseTimestamp, so setting one changes the
     * other.
     */
    var pendingAuth by ::pauseTimestamp
    var lastGUID by ::pauseTimestamp
}
