/*
 * Collects quality-of-experience records for media playback. Each viewing becomes a session with a
 * numbered list of typed events, each stamped with wall-clock time, the player size and the
 * current audio and video descriptors. NewSession opens a session, and after that player callbacks
 * and the caller add events through AddEvent; many entry points do nothing unless
 * PlaybackState.isPlaying is true. A Handler-driven timer periodically serializes every held
 * session with getJsonForPost and posts it as form fields, while SendSuccessClean drops ended
 * sessions and clears the open session's events. A fair single-permit Semaphore guards the session
 * list; it isn't reentrant, so a method holding it that called another method which also acquires
 * it would block forever.
 */
package norvinia.cryptoplay.utility

import android.os.Handler
import android.util.Log
import androidx.annotation.Keep
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.ANRequest
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import prefs.PreferencesHelper
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Semaphore

@Keep
class Qoe {
    /**
     * Only StartPostTimer uses this; while it is null, no periodic post is scheduled.
     */
    private var handler: Handler? = null
    /**
     * Sent as deviceUserAgent inside the device JSON of each post.
     */
    private var version:String? = null
    /**
     * Sent unchanged as the certificate form field of each post.
     */
    private var certificate:String? = null
    /**
     * When set, this replaces the default base URL. It is joined directly with the API path, so it
     * needs a trailing slash.
     */
    private var customurl:String? = null

    /**
     * Holds open and ended sessions alike until SendSuccessClean removes the ended ones; guarded
     * by sema.
     */
    private val sessions = mutableListOf<Session>()
    /**
     * Position of the open session in sessions, or -1 when none is open; it must be recomputed
     * whenever sessions are removed, as SendSuccessClean does.
     */
    private var currentsession_idx = -1
    /**
     * Player size set by NewSession; until then SendSessions reports a device resolution of -1x-1.
     */
    private var player_width = -1
    private var player_height = -1
    /**
     * One permit with fair ordering, so waiting threads get it in arrival order; a thread that
     * already holds it can't take it again.
     */
    private val sema = Semaphore(1, true)
    /**
     * Descriptors attached to events recorded from onPlayerEvents; NewSession resets them to
     * placeholder values.
     */
    var cur_audio: Audio? = null
    var cur_video: Video? = null
    /**
     * Compared with 720 in the four-argument AddEvent to label events sd or hd.
     */
    var cur_video_height = 0

    var mPreferencesHelper: PreferencesHelper? = null;

    /**
     * Appends an event of the given type to the open session under the semaphore, numbering it
     * with the session's next_id and recording the player size, e.g. 1280 by 720 gives
     * playerResolution "1280x720". Types 90 to 94, the SESSION_ENDED codes, mark the session ended
     * and close it, so later events are only logged until NewSession runs; the ended session stays
     * in the list to be posted. Type 40 refreshes last_heartbeat and type 11 sets
     * playback_init_done.
     */
    fun AddEvent(Type:Int)
    {
        // Checked before acquiring, so nothing is locked or recorded while not playing.
        if (!PlaybackState.isPlaying)
            return;
        sema.acquire()
        Log.d("QOE", "AddEvent($Type)-${EventTypeToString(Type)}");
        if (this.currentsession_idx != -1)
        {
            val currentsession = sessions[currentsession_idx]
            val event = Event(currentsession.next_id, Type, System.currentTimeMillis())
            event.typeName = EventTypeToString(event.type)
            event.extraInformation.playerResolution = player_width.toString() + "x" + player_height
            currentsession.events.add(event)
            if (Type >= 90 && Type <= 94) {
                currentsession.ended = true
                this.currentsession_idx = -1
            }
            if (Type == 40)
                currentsession.last_heartbeat = System.currentTimeMillis()
            if (Type == 11)
                currentsession.playback_init_done = true
            // Incremented after the event took the old value, so ids rise by one per event within
            // a session.
            currentsession.next_id++
            currentsession.last_updated = System.currentTimeMillis()
        } else {
            Log.d("QOE", "AddEvent($Type) but no open session");
        }
        sema.release()
    }

    /**
     * Works like the one-argument form but also stores the given audio and video descriptors and
     * an sd/hd label taken from tempplayerheight: 719 gives "sd", 720 or more gives "hd". Unlike
     * that form, it neither closes the session on types 90 to 94 nor updates last_heartbeat on
     * type 40.
     */
    fun AddEvent(Type:Int,audio: Audio?,video: Video?, tempplayerheight:Int)
    {
        if (!PlaybackState.isPlaying)
            return;
        sema.acquire()
        Log.d("QOE", "AddEvent($Type,$tempplayerheight)-${EventTypeToString(Type)}");
        if (this.currentsession_idx != -1)
        {
            val currentsession = sessions[currentsession_idx]
            val event = Event(currentsession.next_id, Type, System.currentTimeMillis())
            event.typeName = EventTypeToString(event.type)
            if (tempplayerheight<720)
                event.extraInformation.resolution = "sd";
            else
                event.extraInformation.resolution = "hd";
            event.extraInformation.audio = audio;
            event.extraInformation.video = video;

            event.extraInformation.playerResolution = player_width.toString() + "x" + player_height
            currentsession.events.add(event)
            currentsession.next_id++
            if (Type == 11)
                currentsession.playback_init_done = true
            currentsession.last_updated = System.currentTimeMillis()
        } else {
            Log.d("QOE", "AddEvent($Type) but no open session");
        }
        sema.release()
    }


    /**
     * Serializes all held sessions and posts them asynchronously as form fields to the qoe
     * endpoint, together with device and player descriptions. The semaphore is held only while the
     * body is built and the request is queued, not until a reply arrives. Nothing is sent when
     * getJsonForPost returns an empty string, which it does when there are no sessions.
     */
    private fun SendSessions()
    {
        // Player size from the last NewSession, e.g. "1920x1080"; it reads "-1x-1" before any
        // session exists.
        var deviceresolution = "${player_width}x${player_height}"
        val deviceUserAgent = version
        // Built by string interpolation rather than a JSON builder; a null version ends up as the
        // text null between the quotes.
        val device = /*language=json*/"{  \"deviceTypeId\": 2,  \"deviceResolution\": \"$deviceresolution\",  \"deviceUserAgent\": \"$deviceUserAgent\"}"


        sema.acquire()
        // getJsonForPost takes no permit itself, so it runs here while this method holds sema;
        // calling the self-locking getJsonForSave at this point would block forever.
        val cursess = getJsonForPost();

        if (cursess != "") {
            // The path is appended directly, so the base URL must end with a slash.
            var baseUrl =   customurl ?: "https://ott.streaming.example/"
            var apiurlsessions = "${baseUrl}src/OTT/api/v1/server/qoe"
            var createPostReq: ANRequest<*> =
                AndroidNetworking.post(apiurlsessions).addBodyParameter("deviceType", "2")
                .addBodyParameter("certificate", certificate).addBodyParameter("sessions", cursess)
                .addBodyParameter("device", device).addBodyParameter(
                    "player",
                    "{\"name\": \"exoplayer(media3)\",\"version\": \"1.4.1\"}"
                ).setPriority(
                    Priority.HIGH
                ).build()
            // The listener only logs errors and never modifies the session list.
            createPostReq.getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    if (!PlaybackState.isEnabled){
                        return
                    }

                }

                override fun onError(error: ANError?) {
                    // errorBody can be null, in which case the log shows null.
                    Log.d("QOE", "SendSessions : error : ${error?.errorBody} ")
                }
            })
        } else {
            Log.d("QOE", "call nothing to send")
        }

        sema.release()

    }

    /**
     * Reads the open session's ended flag under the semaphore; returns false when no session is
     * open.
     */
    fun CurrentSessionEnded():Boolean
    {
        if (this.currentsession_idx != -1)
        {
            sema.acquire()
            val ended = sessions[currentsession_idx].ended
            sema.release()
            return ended
        }
        return false
    }

    /**
     * Maps an event code to the name used in logs and in the typeName field; any code not listed,
     * such as 12, yields "unkown event".
     */
    fun EventTypeToString(eventType:Int): String
    {
        var str = "unkown event"

        when(eventType)
        {
            10-> str = "SESSION_STARTED"
            11-> str = "PLAYBACK_STARTED_INITIAL"
            30-> str = "STALLING_EVENT_STARTED"
            32-> str = "STALLING_EVENT_ERROR"
            31-> str = "PLAYBACK_RESUMED_AFTER_STALLING_EVENT"

            13-> str = "PLAYBACK_PAUSED"
            14-> str = "PLAYBACK_RESUMED"
            20-> str = "AV_QUALITY_CHANGED"
            40-> str = "SESSION_HEARTBEAT"
            41-> str = "SESSION_HEARTBEAT_EXTERNAL"
            50-> str = "SESSION_DRM_LICENSE_REQUEST"
            90-> str = "SESSION_ENDED_BY_USER"
            91-> str = "SESSION_ENDED_BY_CLIENT"
            92-> str = "SESSION_ENDED_BY_ERROR"
            93-> str = "SESSION_ENDED_BY_UNKNOWN"
            94-> str = "SESSION_ENDED_BY_TIMEOUT"

        }


        return str
    }



    /**
     * Opens a new session and makes it the current one; a session that was open before stays in
     * the list but isn't marked ended. It stores the player size used by later events and posts,
     * and it resets cur_audio and cur_video to placeholder descriptors, so events recorded before
     * setAudio or setVideo carry those placeholders. The session gets a random lowercase UUID, and
     * its timestamp and last_updated start out equal.
     */
    fun NewSession(guid:String,title:String,asset_id:Int,targemplayerwidth:Int,targemplayerheight:Int)
    {
        if (!PlaybackState.isPlaying)
            return;
        sema.acquire()
        cur_video = Video(-1,-1,0,"","")
        cur_audio = Audio(-1,0,"",-1,-1)
        Log.d("QOE", "NewSession($title,$asset_id)");
        player_width = targemplayerwidth
        player_height = targemplayerheight
        val session =
            Session(
                UUID.randomUUID().toString().lowercase(Locale.ROOT), guid,
                title, asset_id
            )
        session.timestamp = System.currentTimeMillis()
        session.last_updated = session.timestamp
        sessions.add(session)
        currentsession_idx = sessions.indexOf(session)
        sema.release()

    }





    /**
     * Schedules SendSessions after PlaybackState.errorCount seconds, e.g. 15 gives 15000 ms, and
     * each run re-arms the timer. Posting therefore repeats until playback stops, the count drops
     * to 0 or the handler is set to null. A zero count or a null handler schedules nothing. Each
     * call starts its own chain, so calling this twice gives two posts per interval.
     */
    fun StartPostTimer() {
        if (!PlaybackState.isPlaying)
            return;
        if (handler != null) {
            var errorpostTime = PlaybackState.errorCount
            if (errorpostTime != 0) {
                // sends the sessions and re-arms the timer
                val runnablePost = Runnable {
                    Log.d("QOE", "runnable_post")
                    SendSessions()
                    StartPostTimer()
                }
                if (handler != null) {
                    handler!!.postDelayed(runnablePost, (errorpostTime * 1000).toLong())
                }
            }
        }
    }

    /**
     * Removes every ended session and clears the events of the open one, which stays in the list.
     * The open session's index is then looked up again because the removals may have moved it;
     * e.g. [A ended, B open] at index 1 becomes [B] at index 0.
     */
    fun SendSuccessClean() {
        if (!PlaybackState.isPlaying)
            return;
        val cursession =
            if (currentsession_idx != -1) sessions[currentsession_idx] else null
        //Remove ended sessions
        var i = 0
        while (i < sessions.size) {
            if (sessions[i].ended) {
                sessions.remove(sessions[i])
                // Steps back after a removal because the next session slid into position i;
                // without this, the second of two adjacent ended sessions would be skipped.
                i--
            }
            i++
        }
        if (currentsession_idx != -1)
            currentsession_idx = sessions.indexOf(cursession)
        if (currentsession_idx != -1)
            sessions[currentsession_idx].events.clear()
    }

    /**
     * Builds the same per-session JSON as getJsonForPost, one object per session, and only writes
     * it to the log; nothing is returned or sent.
     */
    fun getJson() {
        for (session in sessions) {
            var json = buildJsonObject {
                put("sessionUUID", session.sessionUUID)
                put("guid", session.guid)
                put("title", session.title)
                put("assetId", session.assetId)
                put("timestamp", session.timestamp)
                putJsonArray("events") {
                    for (event in session.events) {
                        add(buildJsonObject {
                            put("id", event.id)
                            put("type", event.type)
                            put("typeName", event.typeName)
                            put("timestamp", event.timestamp)
                            // Events of types 40, 10, 13, 14 and 30 get no extraInformation block.
                            if(event.type != 40 && event.type != 10 && event.type != 13 && event.type != 14 && event.type != 30) {
                                putJsonObject("extraInformation") {
                                    put("deviceType", event.extraInformation.deviceType)
                                    put("playerResolution", event.extraInformation.playerResolution)
                                    if(event.extraInformation.resolution != ""){
                                        put("resolution", event.extraInformation.resolution)
                                    }
                                    if(event.extraInformation.audio != null){
                                        putJsonObject("audio") {
                                            put("audioBitRate", event.extraInformation.audio!!.audioBitRate)
                                            put("audioCodec", event.extraInformation.audio!!.audioCodec)
                                            put("audioSamplingFrequency", event.extraInformation.audio!!.audioSamplingFrequency)
                                            put("numberOfAudioChannels", event.extraInformation.audio!!.numberOfAudioChannels)
                                            put("segmentDuration", event.extraInformation.audio!!.segmentDuration)
                                        }
                                    }
                                    if(event.extraInformation.video != null){
                                        putJsonObject("video") {
                                            put("videoBitRate", event.extraInformation.video!!.videoBitRate)
                                            put("videoCodecAndProfile", event.extraInformation.video!!.videoCodecAndProfile)
                                            put("videoFrameRate", event.extraInformation.video!!.videoFrameRate)
                                            put("videoEncodingResolution", event.extraInformation.video!!.videoEncodingResolution)
                                            put("segmentDuration", event.extraInformation.video!!.segmentDuration)
                                        }
                                    }
                                }
                            }
                        })
                    }
                }
            }
            Log.d("QOE", "json: ${sessions.indexOf(session)} --- $json")
        }
    }

    /**
     * Returns {"sessions":[...]} with every held session and its events, or an empty string when
     * there are none. It reads sessions without acquiring sema, so a caller must hold the permit,
     * as SendSessions does. Bookkeeping fields such as next_id and ended are left out.
     */
    fun getJsonForPost(): String
    {
        var json = ""
        if (sessions.size != 0) {
            json = buildJsonObject {
                putJsonArray("sessions") {
                    for (session in sessions) {
                        add(buildJsonObject {
                            put("sessionUUID", session.sessionUUID)
                            put("guid", session.guid)
                            put("title", session.title)
                            put("assetId", session.assetId)
                            put("timestamp", session.timestamp)
                            putJsonArray("events") {
                                for (event in session.events) {
                                    add(buildJsonObject {
                                        put("id", event.id)
                                        put("type", event.type)
                                        put("typeName", event.typeName)
                                        put("timestamp", event.timestamp)
                                        // Heartbeat, session start, pause, resume and
                                        // stalling-start events are sent without extraInformation.
                                        if(event.type != 40 && event.type != 10 && event.type != 13 && event.type != 14 && event.type != 30) {
                                            putJsonObject("extraInformation") {
                                                put("deviceType", event.extraInformation.deviceType)
                                                put(
                                                    "playerResolution",
                                                    event.extraInformation.playerResolution
                                                )
                                                // The resolution field appears only when it holds a
                                                // non-empty value.
                                                if(event.extraInformation.resolution != ""){
                                                    put("resolution", event.extraInformation.resolution)
                                                }
                                                if(event.extraInformation.audio != null){
                                                    putJsonObject("audio") {
                                                        put("audioBitRate", event.extraInformation.audio!!.audioBitRate)
                                                        put("audioCodec", event.extraInformation.audio!!.audioCodec)
                                                        put("audioSamplingFrequency", event.extraInformation.audio!!.audioSamplingFrequency)
                                                        put("numberOfAudioChannels", event.extraInformation.audio!!.numberOfAudioChannels)
                                                        put("segmentDuration", event.extraInformation.audio!!.segmentDuration)
                                                    }
                                                }
                                                if(event.extraInformation.video != null){
                                                    putJsonObject("video") {
                                                        put("videoBitRate", event.extraInformation.video!!.videoBitRate)
                                                        put("videoCodecAndProfile", event.extraInformation.video!!.videoCodecAndProfile)
                                                        put("videoFrameRate", event.extraInformation.video!!.videoFrameRate)
                                                        put("videoEncodingResolution", event.extraInformation.video!!.videoEncodingResolution)
                                                        put("segmentDuration", event.extraInformation.video!!.segmentDuration)
                                                    }
                                                }
                                            }
                                        }
                                    })
                                }
                            }
                        })
                    }
                }
            }.toString()
        }
        return json
    }

    /**
     * Serializes the sessions together with the bookkeeping fields that getJsonForPost leaves out:
     * last_updated, last_heartbeat, next_id, playback_init_done and ended. It acquires sema
     * itself, so code that already holds the permit must not call it; it returns an empty string
     * when there are no sessions.
     */
    fun getJsonForSave(): String
    {
        var json = ""
        sema.acquire()
        if (sessions.size != 0) {
            json = buildJsonObject {
                putJsonArray("sessions") {
                    for (session in sessions) {
                        add(buildJsonObject {
                            put("sessionUUID", session.sessionUUID)
                            put("guid", session.guid)
                            put("title", session.title)
                            put("assetId", session.assetId)
                            put("timestamp", session.timestamp)
                            put("last_updated", session.last_updated)
                            put("last_heartbeat", session.last_heartbeat)
                            put("next_id", session.next_id)
                            put("playback_init_done", session.playback_init_done)
                            put("ended", session.ended)
                            putJsonArray("events") {
                                for (event in session.events) {
                                    add(buildJsonObject {
                                        put("id", event.id)
                                        put("type", event.type)
                                        put("typeName", event.typeName)
                                        put("timestamp", event.timestamp)
                                        // Unlike the post form, every event type gets
                                        // extraInformation, and resolution is written even when
                                        // empty.
                                        putJsonObject("extraInformation") {
                                            put("deviceType", event.extraInformation.deviceType)
                                            put("playerResolution", event.extraInformation.playerResolution)
                                            put("resolution", event.extraInformation.resolution)
                                            if(event.extraInformation.audio != null){
                                                putJsonObject("audio") {
                                                    put("audioBitRate", event.extraInformation.audio!!.audioBitRate)
                                                    put("audioCodec", event.extraInformation.audio!!.audioCodec)
                                                    put("audioSamplingFrequency", event.extraInformation.audio!!.audioSamplingFrequency)
                                                    put("numberOfAudioChannels", event.extraInformation.audio!!.numberOfAudioChannels)
                                                    put("segmentDuration", event.extraInformation.audio!!.segmentDuration)
                                                }
                                                if(event.extraInformation.video != null){
                                                    putJsonObject("video") {
                                                        put("videoBitRate", event.extraInformation.video!!.videoBitRate)
                                                        put("videoCodecAndProfile", event.extraInformation.video!!.videoCodecAndProfile)
                                                        put("videoFrameRate", event.extraInformation.video!!.videoFrameRate)
                                                        put("videoEncodingResolution", event.extraInformation.video!!.videoEncodingResolution)
                                                        put("segmentDuration", event.extraInformation.video!!.segmentDuration)
                                                    }
                                                }
                                            }
                                        }
                                    })
                                }
                            }
                        })
                    }
                }
            }.toString()
        }
        sema.release()
        return json
    }

    /**
     * True only while playing, with a session open in which a type-11 event has been recorded.
     */
    fun getSessionPlaybackInitDone():Boolean{
        if (!PlaybackState.isPlaying)
            return false;
        if(currentsession_idx != -1){
            return sessions[currentsession_idx].playback_init_done
        }else{
            return false
        }
    }

    //
    //exoplayer callbacks and media3 playbackstats callback
    //
    fun onPlaybackStatsListener(eventTime: androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime, playbackStats: androidx.media3.exoplayer.analytics.PlaybackStats){
        throw NullPointerException()
    }

    fun onPlayerEvents(player: Player, events: Player.Events){
        if (!PlaybackState.isPlaying)
            return;

        val p =  player
        Log.d("QOE","onEvents player.isPlaying: "+p.isPlaying)
        Log.d("QOE","onEvents player.bufferedPercentage: "+p.bufferedPercentage)
        // The first start is taken to be a batch containing both the state change and the
        // is-playing change while the player is playing. AV_QUALITY_CHANGED is recorded before
        // PLAYBACK_STARTED_INITIAL, so the quality report gets the lower event id.
        if (!getSessionPlaybackInitDone() && p.isPlaying && events.contains(Player.EVENT_PLAYBACK_STATE_CHANGED) &&  events.contains(Player.EVENT_IS_PLAYING_CHANGED))// first ready == PLAYBACK_STARTED_INITIAL
        {
            val int = PlaybackState.qoeTracker
            int.AddEvent(20, cur_audio, cur_video, cur_video_height)
            int.AddEvent(11, cur_audio, cur_video, cur_video_height)
        }
        // After the initial start, each batch containing a video size change records
        // AV_QUALITY_CHANGED with the current descriptors.
        if (getSessionPlaybackInitDone() && events.contains(Player.EVENT_VIDEO_SIZE_CHANGED)) {
            val int = PlaybackState.qoeTracker
            int.AddEvent(20, cur_audio, cur_video, cur_video_height)
        }
    }

    /**
     * Only logs the state name; no event is recorded.
     */
    fun onPlaybackStateChanged(playbackState: Int) {
        val stateString: String = when (playbackState) {
            Player.STATE_IDLE -> "STATE_IDLE"
            Player.STATE_BUFFERING -> "STATE_BUFFERING"
            Player.STATE_READY -> "STATE_READY"
            Player.STATE_ENDED -> "STATE_ENDED"
            else -> "state unknown"
        }
        Log.d("QOE", "onPlaybackStateChanged : $playbackState str:$stateString")
    }


    fun onPlayerTracksChanged(tracks: Tracks) {
            Log.d("QOE", "onPlayerTracksChanged : $tracks")
        }

    /**
     * Posts whatever sessions are held. The request is queued asynchronously, so it may finish
     * after this returns.
     */
    fun onDestroy() {
        SendSessions()
    }

    /**
     * Stored for events that onPlayerEvents records later.
     */
    fun setAudio(audio: Audio) {
        Log.d("QOE", "setAudio : $audio");
        cur_audio = audio;
    }
    /**
     * The height decides the sd/hd label of later events: below 720 is sd.
     */
    fun setVideo(video: Video,height:Int) {
        Log.d("QOE", "setVideo : $video");
        cur_video = video;
        cur_video_height = height;

    }

    fun setCertificate(certificate: String?) {
        this.certificate = certificate
    }

    /**
     * Pass null to fall back to the default base URL.
     */
    fun setCustomUrl(customurl: String?) {
        this.customurl = customurl
    }

    /**
     * Setting null does not cancel a run that is already scheduled, but that run won't re-arm the
     * timer.
     */
    fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    /**
     * Used as the device user agent in every later post.
     */
    fun setVersion(version: String?) {
        this.version = version
    }
}
