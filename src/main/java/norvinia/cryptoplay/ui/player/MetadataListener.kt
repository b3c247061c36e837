/*
 * Receives media3 analytics callbacks. Most of them only log, while load completions and format
 * changes feed shared playback records. onLoadCompleted sorts each finished load by data type and
 * track type, and stores its URI with the load time on RequestFactory, replacing the previous
 * value for that kind. The audio and video format callbacks turn each new format into an Audio or
 * Video record for PlaybackState.qoeTracker.
 */
package norvinia.cryptoplay.ui.player

import android.util.Log
import androidx.media3.common.Format
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import norvinia.cryptoplay.utility.Audio
import norvinia.cryptoplay.utility.PlaybackState
import norvinia.cryptoplay.utility.Video
import playback.PlaybackInfo as RequestFactory

class MetadataListener : AnalyticsListener {
    /**
     * This callback and the other log-only ones here write under the QOE tag and store nothing.
     */
    override fun onDrmSessionAcquired(eventTime: EventTime, state: Int) {
        Log.d("QOE", "onDrmSessionAcquired state:".plus(state))
    }

    override fun onPlayWhenReadyChanged(eventTime: EventTime, playWhenReady: Boolean, reason: Int) {
        Log.d(
            "QOE",
            "onPlayWhenReadyChanged playWhenReady:" + playWhenReady + ", reason:" + reason
        )
    }

    override fun onLoadCompleted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        // streamingUrl1 holds the load's data type, not a URL; the data type is checked before the
        // track type.
        val streamingUrl1 = mediaLoadData.dataType
        val mediaDuration1 = loadEventInfo.loadDurationMs
        // data type 4: manifest
        if (streamingUrl1 == 4) {
            val uri = loadEventInfo.uri
            uri.let {
                // A manifest loaded in 120 ms is stored as its URI followed by "(120)"; the other
                // branches build the same shape.
                val st = it.toString() + "(".plus(
                    mediaDuration1
                ).plus(")")
                RequestFactory.manifestUrl = st
            }
        } else
            when (mediaLoadData.trackType) {
                // video track
                2 -> {
                    val uri = loadEventInfo.uri
                    uri.let {
                        val st = it.toString().plus("(").plus(mediaDuration1).plus(")")
                        RequestFactory.videoUrl = st
                    }
                }
                // audio track
                1 -> {
                    val uri = loadEventInfo.uri
                    uri.let {
                        val st = it.toString().plus("(").plus(mediaDuration1).plus(")")
                        RequestFactory.audioUrl = st
                    }
                }
                // text track
                3 -> {
                    val uri = loadEventInfo.uri
                    uri.let {
                        val st = it.toString().plus("(").plus(mediaDuration1).plus(")")
                        RequestFactory.textUrl = st
                    }
                }
                // default track: counted as video unless the format has no height
                0 -> {
                    val uri = loadEventInfo.uri
                    val format: Format? = mediaLoadData.trackFormat
                    // A null format also counts as video; only a known format whose height is -1
                    // goes to defaultUrl.
                    if (format == null || format.height != -1) {
                        uri.let {
                            val st = it.toString().plus("(").plus(mediaDuration1).plus(")")
                            RequestFactory.videoUrl = st
                        }
                    } else uri.let {
                        val st = it.toString().plus("(").plus(mediaDuration1).plus(")")
                        RequestFactory.defaultUrl = st
                    }
                }
                else -> {
                    val uri = loadEventInfo.uri
                    uri.let {
                        val st = it.toString().plus("(").plus(mediaDuration1).plus(")")
                        RequestFactory.defaultUrl = st
                    }
                }
            }
    }

    override fun onAudioInputFormatChanged(
        eventTime: EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        Log.d("PlayerActivity", "analyticsListener onAudioInputFormatChanged")
        // A null codec becomes an empty string, so Audio always receives a non-null value.
        val codecs = format.codecs ?: ""
        // Audio gets the bitrate, a fixed 0, the codec string, the sample rate and the channel
        // count, each as the format reports it, unset values included.
        val qoeAudio: Audio = Audio(
            format.bitrate,
            0,
            codecs,
            format.sampleRate,
            format.channelCount
        )
        PlaybackState.qoeTracker.setAudio(qoeAudio)
    }

    override fun onTrackSelectionParametersChanged(eventTime: EventTime, trackSelectionParameters: TrackSelectionParameters) {
        Log.d("QOE", "onTrackSelectionParametersChanged trackSelectionParameters:" + trackSelectionParameters)
    }

    override fun onPlayerStateChanged(eventTime: EventTime, playWhenReady: Boolean, playbackState: Int) {
        Log.d("QOE", "onPlayerStateChanged playWhenReady:" + playWhenReady + ", playbackState:" + playbackState)
    }

    override fun onVideoInputFormatChanged(
        eventTime: EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        Log.d("PlayerActivity", "analyticsListener onVideoInputFormatChanged")
        val codecs = format.codecs ?: ""
        // The frame rate is truncated toward zero, so 29.97 becomes 29.
        val framerate = format.frameRate.toInt()
        val height = format.height
        // The resolution text is "width x height", e.g. "1920x1080". The height is also passed
        // separately to setVideo.
        val qoeVideo: Video = Video(
            format.bitrate,
            framerate,
            0,
            format.width.toString() + "x".plus(height),
            codecs
        )
        PlaybackState.qoeTracker.setVideo(qoeVideo, height)
    }
}

/** PlayerActivity's name for it. */
typealias PlaybackAnalyticsListener = MetadataListener
