package norvinia.cryptoplay.ui.player

import android.util.Log
import androidx.media3.common.V_2
import androidx.media3.common.o_2
import norvinia.cryptoplay.utility.Audio
import norvinia.cryptoplay.utility.PlaybackState
import norvinia.cryptoplay.utility.Video
import o0.a_2
import o0.b_2
import session.RequestFactory
import z0.q_2
import z0.v_2

/**
 * Logs playback events, stores the URL of each load in RequestFactory by data and track type, and
 * passes format changes to the QoE tracker.
 */
class MetadataListener : b_2 {
    override fun d(eventTime: a_2, state: Int) {
        Log.d("QOE", "onDrmSessionAcquired state:".plus(state))
    }

    override fun e(eventTime: a_2, playWhenReady: Boolean, reason: Int) {
        Log.d(
            "QOE",
            "onPlayWhenReadyChanged playWhenReady:" + playWhenReady + ", reason:" + reason
        )
    }

    /**
     * Each RequestFactory field keeps only the latest load of its kind, as "uri(value)". For
     * example, uri seg.m4s with b 1234 gives "seg.m4s(1234)".
     */
    override fun i(eventTime: a_2, loadEventInfo: q_2, mediaLoadData: v_2) {
        val streamingUrl1 = mediaLoadData.a
        val mediaDuration1 = loadEventInfo.b
        // data type 4: manifest
        if (streamingUrl1 == 4) {
            val uri = loadEventInfo.a
            uri.let {
                val st = it.toString() + "(".plus(
                    mediaDuration1
                ).plus(")")
                RequestFactory.manifestUrl = st
            }
        } else
            when (mediaLoadData.b) {
                // video track
                2 -> {
                    val uri = loadEventInfo.a
                    uri.let {
                        val st = it.toString().plus("(").plus(mediaDuration1).plus(")")
                        RequestFactory.videoUrl = st
                    }
                }
                // audio track
                1 -> {
                    val uri = loadEventInfo.a
                    uri.let {
                        val st = it.toString().plus("(").plus(mediaDuration1).plus(")")
                        RequestFactory.audioUrl = st
                    }
                }
                // text track
                3 -> {
                    val uri = loadEventInfo.a
                    uri.let {
                        val st = it.toString().plus("(").plus(mediaDuration1).plus(")")
                        RequestFactory.textUrl = st
                    }
                }
                // default track: counted as video unless the format has no height
                0 -> {
                    val uri = loadEventInfo.a
                    val format: o_2? = mediaLoadData.c
                    // A null format or any height other than -1 counts as video. Only a known
                    // format with height -1 goes to defaultUrl.
                    if (format == null || format.u != -1) {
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
                    val uri = loadEventInfo.a
                    uri.let {
                        val st = it.toString().plus("(").plus(mediaDuration1).plus(")")
                        RequestFactory.defaultUrl = st
                    }
                }
            }
    }

    override fun j(
        eventTime: a_2,
        format: o_2
    ) {
        Log.d("PlayerActivity", "analyticsListener onAudioInputFormatChanged")
        // A null language becomes an empty string, so Audio always receives a non-null value.
        val language = if (format.j != null) format.j else ""
        val qoeAudio: Audio = Audio(
            format.i,
            0,
            language,
            format.C,
            format.B
        )
        PlaybackState.qoeTracker.setAudio(qoeAudio)
    }

    override fun k(eventTime: a_2, trackSelectionParameters: V_2) {
        Log.d("QOE", "onTrackSelectionParametersChanged trackSelectionParameters:" + trackSelectionParameters)
    }

    override fun m(eventTime: a_2, playWhenReady: Boolean, playbackState: Int) {
        Log.d("QOE", "onPlayerStateChanged playWhenReady:" + playWhenReady + ", playbackState:" + playbackState)
    }

    override fun o(
        eventTime: a_2,
        format: o_2
    ) {
        Log.d("PlayerActivity", "analyticsListener onVideoInputFormatChanged")
        val language = if (format.j != null) format.j else ""
        // The frame rate is truncated toward zero, e.g. 29.97 becomes 29.
        val framerate = format.v.toInt()
        val height = format.u
        // The resolution text is "t x height", e.g. "1920x1080". The height is also passed
        // separately to setVideo.
        val qoeVideo: Video = Video(
            format.i,
            framerate,
            0,
            format.t.toString() + "x".plus(height),
            language
        )
        PlaybackState.qoeTracker.setVideo(qoeVideo, height)
    }
}
