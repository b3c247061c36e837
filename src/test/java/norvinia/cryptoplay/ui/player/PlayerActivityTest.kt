/*
 * Exercises PlayerActivity under Robolectric with the extras the app passes. It covers a live
 * channel, VOD with and without a resume point, catch-up, recreation, the on-screen controls,
 * track choice, the parental PIN, heartbeats and QoE posts, and handing playback to a Cast
 * session. Before building the activity, launch signs in, stores the server UI, copies the
 * server's QoE settings into PlaybackState, resets QoeHelper's timer flag and fixes the device id,
 * because the activity reads these process-wide values at start. Tests read the stream URI from
 * the player's current media item and check the backend's recorded requests, heartbeats,
 * favourites and QoE posts.
 */
package norvinia.cryptoplay.ui.player

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.core.view.children
import androidx.media3.common.C
import androidx.media3.common.Player
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.ConnectionResult
import norvinia.cryptoplay.R
import norvinia.cryptoplay.PlayServices
import norvinia.cryptoplay.TestSupport
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.utility.PlaybackState
import norvinia.cryptoplay.utility.QoeHelper
import norvinia.cryptoplay.utility.StyledText
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** The player as the app starts it (BaseFragment.startPlayer's extras), signed in, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common.GoogleApiAvailability"])
class PlayerActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun up() = TestSupport.startBackend()
        @JvmStatic @AfterClass fun down() = TestSupport.stopBackend()
    }

    private val backend get() = TestSupport.backend

    /** Signed in as a finished sign-on leaves it (certificate, server UI, QoE settings), then the player with the app's extras. */
    private fun start(vararg extras: Pair<String, Any>) = launch(*extras).get()

    private fun launch(vararg extras: Pair<String, Any>): ActivityController<PlayerActivity> {
        val dm = TestSupport.signIn()
        dm.setUiResponse(dm.getUiServerInfo().blockingGet())
        // Server info is requested with the refresh token, version 1.4.4 and language en; its QoE
        // values feed the PlaybackState fields below.
        val info = dm.getServerInfo(dm.getRefreshToken(), "1.4.4", "en").blockingGet()
        // These PlaybackState fields are process-wide, so each launch overwrites them with the
        // server's values rather than keeping a previous test's.
        PlaybackState.isPlaying = info.qoe
        PlaybackState.errorCount = info.qoePostInterval
        PlaybackState.retryCount = info.qoeHeartbeatInterval
        // Cleared so this launch starts its own QoE post timer.
        QoeHelper.isPostTimerStarted = false
        // A fixed ANDROID_ID gives the device the same id in every test.
        Settings.Secure.putString(TestSupport.app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val intent = Intent(TestSupport.app, PlayerActivity::class.java)
            .putExtra("parentalControlDisabled", false).putExtra("epgEvent", EPGEvent())
        // Only Int and Boolean extras are handled; any other value fails the Boolean cast.
        for ((key, value) in extras) if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value as Boolean)
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
    }

    /**
     * Null until the activity has set a media item, so it also works as a wait condition.
     */
    private fun uri(a: PlayerActivity) = a.player?.currentMediaItem?.localConfiguration?.uri?.toString()
    /**
     * Each asset plays from the backend's stream/<id>/manifest.mpd, so the expected URI is built
     * from the id alone.
     */
    private fun stream(id: Int) = backend.baseUrl() + "stream/$id/manifest.mpd"
    private fun ready(a: PlayerActivity) = TestSupport.waitFor { a.player?.playbackState == Player.STATE_READY }
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun channel(id: Int) = TestSupport.dataManager.getChannelDetails(TestSupport.dataManager.getRefreshToken(), "$id").blockingGet()

    @Test
    fun liveChannelPlaysWithItsProgramme() {
        val a = start("channelId" to 101)
        TestSupport.waitFor { uri(a) != null }
        assertEquals(stream(101), uri(a))
        // Live channel details are fetched with includeCurrentProgram=true, which supplies the
        // programme title shown below the channel name.
        assertTrue(backend.requests().any { it["path"] == "tvChannels/101" && it["includeCurrentProgram"] == "true" })
        val details = channel(101)
        assertEquals(details.name, a.tvName.text.toString())
        assertEquals(details.currentProgram!!.title, a.tvTitle.text.toString())
        ready(a)
        assertTrue(a.isHeartbeatRunning)
    }

    @Test
    fun vodResumesAtContinueWatchingAndCatchUpPlaysItsStream() {
        // continueWatching is in milliseconds: 1200 * 1000 is 1,200,000 ms, the 20-minute mark
        // that the position check expects.
        val vod = start("vodId" to 302, "continueWatching" to 1200 * 1000)
        TestSupport.waitFor { uri(vod) != null }
        assertEquals(stream(302), uri(vod))
        assertTrue(backend.requests().any { it["path"] == "vod/302" })
        ready(vod)
        // starts at the resume point (the clock may have played a frame or two since)
        assertTrue(vod.player!!.currentPosition in 1200_000L..1201_000L)
        assertEquals("The Long Voyage", vod.tvTitle.text.toString())

        // A second activity in the same test; catchUpId picks the catchUpEvent request and stream
        // 501.
        val catchUp = start("catchUpId" to 501)
        TestSupport.waitFor { uri(catchUp) != null }
        assertEquals(stream(501), uri(catchUp))
        assertTrue(backend.requests().any { it["path"] == "catchUpEvent/501" })
    }

    @Test
    fun vodKeepsItsPositionWhenRecreated() {
        val controller = launch("vodId" to 302)
        ready(controller.get())
        // Three 10-second forward jumps move the position well past the start before it is
        // recorded.
        repeat(3) { controller.get().forward10.performClick() }
        TestSupport.waitFor { controller.get().player!!.currentPosition >= 20_000L }
        val at = controller.get().player!!.currentPosition
        // rotation: the new activity starts from the saved state, not from the beginning
        val a = controller.recreate().get()
        ready(a)
        // recreate rebuilds the activity from its saved instance state, and the new player must
        // resume within a second of the recorded position.
        assertTrue(a.player!!.currentPosition in at..at + 1000L)
    }

    @Test
    fun liveControls() {
        val a = start("channelId" to 101)
        ready(a)
        // The programme jumps need the EPG events loaded at startup, and the next and previous
        // buttons need the channel list.
        TestSupport.waitFor { TestSupport.app.startupTasks.events.isNotEmpty() && a.channelIds.isNotEmpty() }

        // pause sends a heartbeat (and holds the position for the jumps below)
        a.ibPlayIcon.performClick()
        assertFalse(a.player!!.playWhenReady)
        TestSupport.waitFor { backend.heartbeats().any { it["assetId"] == "101" } }

        a.ibMute.performClick()
        // Mute sets the volume to 0 and a second tap restores it to 1.
        assertEquals(0f, a.player!!.volume)
        a.ibMute.performClick()
        assertEquals(1f, a.player!!.volume)

        val at = a.player!!.currentPosition
        a.forward10.performClick()
        // While paused the position does not move between clicks, so the jumps are exact: plus 10
        // s, then back to the same value.
        assertEquals(at + 10_000L, a.player!!.currentPosition)
        a.replay10.performClick()
        assertEquals(at, a.player!!.currentPosition)

        // back to the start of the programme on air an hour ago (the stream's start), then on to the next one
        a.eventmin.performClick()
        // eventmin seeks to 1 ms, the first position of the live window.
        assertEquals(1L, a.player!!.currentPosition)
        // The live window reaches back from now, so subtracting duration - 1 gives the wall-clock
        // time of position 1; a one-hour window of 3,600,000 ms gives now - 3,599,999.
        val now = System.currentTimeMillis() - (a.player!!.duration - 1)
        val events = TestSupport.app.startupTasks.events
        // The event on air at that time is looked up, and the entry after it is expected once
        // eventmax is pressed; this relies on the events being listed in time order.
        val next = events[events.indexOfFirst { it.startTime <= now && it.endTime > now } + 1]
        a.eventmax.performClick()
        assertEquals(next.title, a.tvTitle.text.toString())
        assertTrue(a.player!!.currentPosition > 1L)

        a.ibPlayIcon.performClick()
        assertTrue(a.player!!.playWhenReady)

        a.ibInfo.performClick()
        assertTrue(a.infoDialog.isShowing)
        a.infoDialog.dismiss()

        a.ibOrientationLock.performClick()
        // The lock button toggles between SENSOR_PORTRAIT and FULL_USER.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, a.requestedOrientation)
        a.ibOrientationLock.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_USER, a.requestedOrientation)

        // demo's favourite 101 is taken off, then put back
        a.ibFavorite.performClick()
        // The favourite toggle is checked on both sides: the backend's list for demo and the
        // activity's channel flag.
        TestSupport.waitFor { 101 !in backend.favorites("demo") && !a.channel.isFavorite }
        a.ibFavorite.performClick()
        TestSupport.waitFor { 101 in backend.favorites("demo") }

        a.channelNext.performClick()
        TestSupport.waitFor { uri(a) == stream(102) }
        assertEquals(channel(102).name, a.tvName.text.toString())
        // After switching channel, the second time line ends with the watching_live text.
        assertTrue(a.tvTime2.text.endsWith(a.getString(R.string.watching_live)))
        a.channelPrevious.performClick()
        TestSupport.waitFor { uri(a) == stream(101) }

        a.ibClose.performClick()
        // Close finishes the activity.
        assertTrue(a.isFinishing)
    }

    @Test
    fun audioAndSubtitleChoiceIsAppliedAndSaved() {
        val a = start("vodId" to 301)
        // The subtitle dialog lists text tracks, so it is opened only once the player exposes a
        // text track group.
        TestSupport.waitFor { a.player?.currentTracks?.groups?.any { it.type == C.TRACK_TYPE_TEXT } == true }
        a.ibSubtitle.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val subtitles = dialog.findViewById<ListView>(R.id.lv_subtitles)
        val labels = (0 until subtitles.adapter.count).map { (subtitles.adapter.getItem(it) as StyledText).text }
        // Row 0 is the off entry; the Swedish row is found by its (sv) label.
        assertEquals(a.getString(R.string.subtitles_off), labels[0])
        val swedish = labels.indexOfFirst { it.contains("(sv)") }
        // getView builds the row with its click handler; clicking it applies the choice and closes
        // the dialog.
        subtitles.adapter.getView(swedish, null, subtitles).performClick()
        assertFalse(dialog.isShowing)
        // The choice becomes a single track-selection override whose first format is Swedish, and
        // it is also saved as the last selected subtitle.
        assertEquals("sv", a.player!!.trackSelectionParameters.overrides.keys.single().getFormat(0).language)
        assertEquals("sv", TestSupport.dataManager.getLastSelectedSubtitle())
    }

    @Test
    fun lockedChannelWaitsForTheRightPin() {
        val a = start("channelId" to 105)
        TestSupport.waitFor { a.pinCodeView.visibility == View.VISIBLE }
        // The locked channel holds playback until a PIN is accepted.
        assertFalse(a.player!!.playWhenReady)
        val pins = a.pinCodeView.pinContainer.children.map { it as EditText }.toList()
        // Types one digit into each PIN box and then submits; the PIN may not be longer than the
        // number of boxes.
        fun enter(pin: String) {
            pin.forEachIndexed { i, digit -> pins[i].setText("$digit") }
            a.pinCodeView.submitButton.performClick()
        }
        enter("9999")
        TestSupport.waitFor { a.pinCodeView.errorMessage.text.toString() == a.getString(R.string.wrong_pin) }
        // A wrong PIN shows wrong_pin and leaves the player without a media item.
        assertEquals(null, uri(a))
        enter("1234")
        TestSupport.waitFor { uri(a) == stream(105) }
        assertEquals(View.GONE, a.pinCodeView.visibility)

        // a screen that already unlocked it starts it without the PIN
        val unlocked = start("channelId" to 105, "parentalControlDisabled" to true)
        TestSupport.waitFor { uri(unlocked) == stream(105) }
        assertEquals(View.GONE, unlocked.pinCodeView.visibility)
    }

    @Test
    fun heartbeatEveryIntervalAndQoeSessionsPosted() {
        val a = start("channelId" to 101)
        ready(a)
        idle(1)
        // One second after ready no heartbeat has been sent; after 61 s there is exactly one and
        // after 121 s there are two.
        assertTrue(backend.heartbeats().isEmpty())
        idle(60)
        TestSupport.waitFor { backend.heartbeats().size == 1 }
        val beat = backend.heartbeats().single()
        assertEquals("101", beat["assetId"])
        assertEquals("2", beat["playState"])
        // The content URL is sent Base64-encoded with no line breaks.
        assertEquals(Base64.encodeToString(stream(101).toByteArray(), Base64.NO_WRAP), beat["contentUrl"])
        idle(60)
        TestSupport.waitFor { backend.heartbeats().size == 2 }

        TestSupport.waitFor { backend.qoePosts().isNotEmpty() }
        val sessions = backend.qoePosts().last()["sessions"]!!
        // The sessions field is JSON text, searched for the ch-101 guid and the start events
        // rather than parsed.
        assertTrue(sessions.contains("\"guid\":\"ch-101\"") && sessions.contains("SESSION_STARTED") && sessions.contains("PLAYBACK_STARTED_INITIAL"))
        assertTrue(sessions.contains("\"numberOfAudioChannels\""))
    }

    @Test
    fun castTakesOverPlaybackOnTheReceiver() {
        // Play services must report SUCCESS for the Cast context to be usable; the finally
        // restores the static status.
        PlayServices.status = ConnectionResult.SUCCESS
        try {
            val a = start("vodId" to 301)
            ready(a)
            assertEquals(View.GONE, a.castButton.visibility) // the server's UI hides it (defaultChromecastHidden)
            a.castButton.performClick()
            val client = CastContext.getSharedInstance(a).sessionManager.currentCastSession!!.remoteMediaClient
            // Exactly one load request reaches the remote media client, carrying the stream URL, a
            // buffered stream type and the asset id in its custom data.
            val info = client.loadRequests.single().mediaInfo
            assertEquals(stream(301), info.contentId)
            assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, info.streamType)
            assertEquals(301, info.customData.getInt("assetId"))
            // The local player is released once the receiver takes over.
            assertEquals(null, a.player)
            // ExpandedControlsActivity is started for result after the handover.
            TestSupport.waitFor { shadowOf(a).nextStartedActivityForResult?.intent?.component?.className == ExpandedControlsActivity::class.java.name }
        } finally {
            PlayServices.status = ConnectionResult.SERVICE_MISSING
        }
    }
}
