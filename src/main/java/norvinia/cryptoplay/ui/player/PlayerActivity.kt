/*
 * Plays a live channel, a VOD title or a catch-up item full screen with a Media3 ExoPlayer, or
 * hands playback to a Google Cast receiver. onCreate reads the intent extras and asks the
 * presenter for a play URL. onUrlReceived turns the channel details into a Widevine-protected DASH
 * or HLS source and starts a QoE session and the heartbeat timer. The player is created and
 * released by the lifecycle callbacks: onStart and onStop from API 24, onResume and onPause below
 * it. Between rebuilds the play state and position are kept in mBindingHandler, and the
 * PlaybackInfo and QoeHelper holders share player state with other code. When a cast session
 * exists, onApplicationConnected loads the same content on the receiver and then releases the
 * local player.
 */
package norvinia.cryptoplay.ui.player

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.ContentObserver
import android.media.AudioManager
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.Observer
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.ResolvingDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.dash.DefaultDashChunkSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerView
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.images.WebImage
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import player.PlayerConfig
import norvinia.cryptoplay.CryptoPLAYApp
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.EPGChannel
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.base.BaseActivity
import norvinia.cryptoplay.utility.Qoe
import norvinia.cryptoplay.utility.QoeHelper
import norvinia.cryptoplay.utility.debugUtility.DebugOptionsManager
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.PinCodeView
import encoding.ValueEncoder
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder
import org.json.JSONException
import org.json.JSONObject
import playback.PlaybackInfo
import timber.log.Timber
import timeutil.TimeRangeFormatter
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PlayerActivity : BaseActivity(), UnlockVerifiedListener, PlayerCallback,
    GestureDetector.OnGestureListener {
    /**
     * For VOD and catch-up, onCreate sets this to an empty HomeChildItem. Live playback leaves it
     * unset, so releasePlayer and onApplicationConnected check isInitialized before reading it.
     */
    lateinit var vodItem: HomeChildItem
    lateinit var ibMute: ImageButton
    /**
     * Must be set before onUrlReceived, buildCastMediaInfo or the favorite listener run for a live
     * channel. All three read it directly, and a read before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var channel: EPGChannel
    lateinit var ibSubtitle: ImageButton
    lateinit var channelDetails: ChannelDetailsResponse
    /**
     * Read only after an isInitialized check. It decides whether initializePlayer sets a media
     * item and whether onResume restarts playback and the heartbeat.
     */
    lateinit var mediaItem: MediaItem
    var isEventPanelOpen = false
    var scrollOffset = 0f
    var currentVolume: Int = 0
    /**
     * Bound to the looper of the thread that runs onCreate. If that thread has no looper it stays
     * null, and scheduleQoeReport then posts nothing.
     */
    var looperHandler: Handler? = null
    lateinit var animHideHint: Animation
    lateinit var infoDialog: AlertDialog
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    /**
     * cancelEpgTimer and cancelChannelTimer cancel and null these. channelTimer holds the
     * HeartbeatTimer that startHeartbeat starts.
     */
    var epgTimer: CountDownTimer? = null
    var channelTimer: CountDownTimer? = null
    var mJumpDelay: Int = 0
    var isEpgTimerStopped = false
    var isChannelTimerStopped = false
    /**
     * Guard for startHeartbeat. It is true from the first call until cancelChannelTimer clears it,
     * so the calls from initializePlayer, onResume and onUrlReceived start at most one timer
     * between cancellations.
     */
    var isHeartbeatRunning = false
    var isPendingResume = false
    /**
     * Set by showPlaybackError. Each channel switch checks it and, if true, calls
     * showPlayerControls to bring back the play and seek buttons and prepare the player again.
     */
    var isPlaybackEnded = false
    lateinit var rvEventListPanel: RecyclerView
    lateinit var eventmin: ImageButton
    lateinit var eventmax: ImageButton
    lateinit var sliding_layout: SlidingUpPanelLayout
    lateinit var tvCurrentTime: TextView
    lateinit var tvTime1: TextView
    /**
     * Built in onUrlReceived and used only in the custom data sent to cast receivers. Local DRM
     * requests go to the shorter event URL. Reading it before onUrlReceived has run throws.
     */
    lateinit var licenseUrl: String
    lateinit var tvTitle: TextView
    /**
     * Set by onUrlReceived. onApplicationConnected uses it to choose between a live cast load and
     * a VOD cast load.
     */
    var isPlayingChannel = false
    lateinit var tvName: TextView
    lateinit var playerView: PlayerView
    lateinit var tvTime2: TextView
    /**
     * Null until initializePlayer runs with no cast session, and null again after releasePlayer.
     * Methods that use player!! must only run while a local player exists.
     */
    var player: ExoPlayer? = null
    lateinit var clMain: ConstraintLayout
    lateinit var ibClose: ImageButton
    lateinit var ibPlayIcon: ImageButton
    lateinit var ibSettings: ImageButton
    lateinit var ibFavorite: ImageButton
    lateinit var ibOrientationLock: ImageButton
    lateinit var ibVolume: ImageButton
    lateinit var errorImage: ImageView
    lateinit var flContainer: FrameLayout
    lateinit var channelPrevious: ImageButton
    lateinit var channelNext: ImageButton
    lateinit var replay10: ImageButton
    lateinit var forward10: ImageButton
    lateinit var sbVolume: SeekBar
    /** The volume indicator ToolbarAnimationListener's player kinds show and hide. */
    val tvVolumeValue: View get() = sbVolume
    lateinit var tvLiveBadge: TextView
    lateinit var ivBlur: ImageView
    lateinit var tvDescription: TextView
    lateinit var pinCodeView: PinCodeView
    lateinit var vGestureOverlay: View
    lateinit var pinContainer: ConstraintLayout
    lateinit var mPos: DefaultTimeBar
    lateinit var castButton: MediaRouteButton
    lateinit var ibInfo: ImageButton
    lateinit var progressBar: ProgressBar
    lateinit var tvErrorMessage: TextView
    /**
     * castContext and castSessionListener are only created when Play services are available, so
     * both stay null on devices without them.
     */
    var castContext: CastContext? = null
    var castSession: CastSession? = null
    var castSessionListener: CastSessionManagerListener? = null
    var remoteMediaClientCallback: RemoteMediaClientCallback? = null
    /**
     * Set by onBackPressed and by the request-200 result. onStop releases the player only when
     * this is true, so a plain stop, such as leaving to the home screen, keeps the player.
     */
    var isCastHandoff = false
    var isLeavingActivity = false
    lateinit var gestureDetector: GestureDetectorCompat
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private var settingsObserver: ContentObserver? = null

    @Inject
    lateinit var mPresenter: PlayerPresenter

    @Inject
    lateinit var mLayoutManager: LinearLayoutManager

    @Inject
    lateinit var adapter: EventListAdapter

    @Inject
    lateinit var mParentalControlProvider: ParentalControlProvider

    @Inject
    lateinit var mDebugUtility: DebugOptionsManager

    /**
     * Assigned only in initializePlayer, after both cast checks have passed.
     */
    lateinit var trackSelector: DefaultTrackSelector
    /**
     * Filled from the "epgEvent" intent extra. For live playback getTimeText reads its endTime, so
     * the live time text needs that extra.
     */
    lateinit var epgEvent: EPGEvent

    /**
     * Carries playWhenReady, currentWindow and playBackPosition across player rebuilds.
     * releasePlayer writes them and initializePlayer reads the position back. onCreate replaces
     * the bundle with the saved instance state, whose playBackPosition key onSaveInstanceState
     * writes.
     */
    var mBindingHandler: Bundle = Bundle()
    /**
     * onFling thresholds, in pixels and pixels per second. A fling counts only when both its
     * travel along the dominant axis and its speed on that axis exceed 100.
     */
    val minSwipeDistance = 100
    val minSwipeVelocity = 100
    var playWhenReady = true
    var currentWindow = 0
    var mPlaybackPosition: Long = 0
    /**
     * Stays -1 unless the intent carries "channelId" without "catchUpId". Each channel switch
     * overwrites it with the id it loads.
     */
    var channelId: Int = -1
    /**
     * The ordered ids that the previous and next actions step through, wrapping at both ends.
     * While the list is empty both actions return at once.
     */
    val channelIds = ArrayList<Int>()
    var guid: String = ""
    /**
     * -1 means live. The vodId or catchUpId extra makes it something else, and isVodPlayback then
     * selects the VOD branch for time text, heartbeat, swipes and controls.
     */
    var vodId: Int = -1
    /**
     * Heartbeat period in seconds. It stays -1 until onUrlReceived sets it, and startHeartbeat
     * starts no timer while it is zero or below.
     */
    var mInterval = -1
    val emptyVodList = ArrayList<Int>()
    val emptyStringList = ArrayList<String>()
    /**
     * Single instances, so releasePlayer removes exactly the listener objects that
     * initializePlayer added.
     */
    val playerListener = PlayerEventListener(this)
    val timeBarListener = PlayerScrubListener(this)
    var isParentalControlEnabled = true
    /**
     * Read from preferences in onCreate. When it is not empty, it is appended as a CN query
     * parameter to the play URLs of items whose includeCN is set.
     */
    var cnValue: String = ""
    val mDisplayMetrics: DisplayMetrics = DisplayMetrics()
    /**
     * mHideTask and mUpdateTimeTask run on the main looper through this handler. onPause removes
     * both, so neither fires while the activity is paused.
     */
    val mHandler = Handler(Looper.getMainLooper())
    val mHideTask = DelayedAction(this, 0)
    val mUpdateTimeTask = DelayedAction(this, 2)
    /**
     * The hours field keeps the default settings, so it prints without padding and is left out
     * when zero. Minutes and seconds always print with two digits. For example, 5,405,000 ms
     * prints as 1:30:05, and 125,000 ms prints as 02:05.
     */
    val durationFormatter: PeriodFormatter = PeriodFormatterBuilder()
        .appendHours()
        .appendSeparator(":")
        .printZeroAlways()
        .minimumPrintedDigits(2)
        .appendMinutes()
        .appendSeparator(":")
        .appendSeconds()
        .printZeroAlways()
        .minimumPrintedDigits(2)
        .toFormatter()

    // The player's listeners and result handlers reach these under their own names.
    val presenter get() = mPresenter
    val parentalControlProvider get() = mParentalControlProvider
    val eventListAdapter get() = adapter
    val mainHandler get() = mHandler
    val hideControlsTask get() = mHideTask
    val updateClockTask get() = mUpdateTimeTask
    val displayMetrics get() = mDisplayMetrics
    val slidingLayout get() = sliding_layout
    val exo_progress get() = mPos
    val ibCast get() = castButton
    val pinCodeContent get() = pinCodeView
    val hidePlaybackView get() = ivBlur
    val playerControlButtons get() = vGestureOverlay
    val debugView get() = flContainer
    val seekPreview get() = tvErrorMessage
    val tvPosTime get() = tvCurrentTime
    val mDetector get() = gestureDetector
    val mediaRouterCallback get() = castSessionListener
    val remoteMediaClient get() = castSession?.remoteMediaClient
    /**
     * Delegating to a property reference makes each alias read and write the same backing field,
     * so heartbeatInterval and mInterval can never disagree.
     */
    var heartbeatInterval by ::mInterval
    var playbackPosition by ::mPlaybackPosition
    var jumpDelay by ::mJumpDelay
    var channelDetailsResponse by ::channelDetails
    fun onCastSessionConnected(session: CastSession) = onApplicationConnected(session)
    fun playPreviousChannel() = doChannelPreviousClick()
    fun playNextChannel() = doChannelNextClick()
    // The channel panel's tap (ClickDispatcher kind 13) and the click listener read these.
    var currentChannelId by ::channelId
    /**
     * Also false when no local player exists.
     */
    val isPlaying get() = player?.isPlaying == true
    fun stopPlayback() = player?.stop()
    fun getChannelAdapter() = adapter
    val isVodPlayback @JvmName("vodPlayback") get() = isVodPlayback()

    /** Follows a change of the system volume: the volume bar and the mute icon. */
    fun showVolume(volume: Int) {
        currentVolume = volume
        sbVolume.progress = volume
        ibVolume.setImageDrawable(getDrawable(if (volume == 0) R.drawable.player_ic_muted else R.drawable.player_ic_volume))
    }

    /** After a right PIN: the keyboard goes and a tap hides the controls again. */
    fun hidePinPrompt() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(pinCodeView.windowToken, 0)
        playerView.controllerHideOnTouch = true
    }

    override fun onDown(e: MotionEvent): Boolean {
        Log.d(TAG, "onDown: $e")
        return false
    }

    /**
     * Treats a fling as a swipe when it passes the distance and speed thresholds on its dominant
     * axis. Example: dx = -250, dy = 40, vx = -900. The horizontal axis wins, the swipe goes left,
     * and on live playback the next channel is loaded.
     */
    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        Log.d(TAG, "onFling: $e1 $e2")

        if (e1 != null) {
            try {
                val distanceY = e2.y - e1.y
                val distanceX = e2.x - e1.x

                Log.e("TAG", "X: " + Math.abs(distanceX))
                Log.e("TAG", "Y: " + Math.abs(distanceY))

                // The larger axis decides. A mostly horizontal fling may change the channel; a
                // mostly vertical one is consumed with no other effect.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (Math.abs(distanceX) > minSwipeDistance && Math.abs(velocityX) > minSwipeVelocity) {
                        if (distanceX > 0) {
                            Log.d(TAG, "onFling: swipe right")
                            // callOnClick runs the button's listener directly, so swiping switches
                            // channels even though onCreate hides both buttons. VOD skips the
                            // switch but still consumes the fling.
                            if (!isVodPlayback())
                                channelPrevious.callOnClick()
                        } else {
                            Log.d(TAG, "onFling: swipe left")
                            if (!isVodPlayback())
                                channelNext.callOnClick()
                        }
                        return true
                    }
                } else {
                    if (Math.abs(distanceY) > minSwipeDistance && Math.abs(velocityY) > minSwipeVelocity) {
                        if (distanceY > 0) {
                            Log.d(TAG, "onFling: swipe bottom")
                        } else {
                            Log.d(TAG, "onFling: swipe top")
                        }
                        return true
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        return false
    }

    override fun onLongPress(e: MotionEvent) {
        Log.d(TAG, "onLongPress: $e")
    }

    /**
     * Consumes every scroll without acting on it.
     */
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        Log.d(TAG, "onScroll: $e1 $e2")
        return true
    }

    override fun onShowPress(e: MotionEvent) {
        Log.d(TAG, "onShowPress: $e")
    }

    /**
     * With the controls fully visible, a tap on an expanded panel only collapses it, and a tap on
     * a collapsed or hidden panel hides the controls. In every other case, including partly
     * visible controls, the tap shows them.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        Log.d(TAG, "onSingleTapUp: $e")

        // Returns false here, so collapsing the panel is not reported as consuming the tap. The
        // next tap then finds the panel collapsed and hides the controls.
        if (playerView.isControllerFullyVisible && sliding_layout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            sliding_layout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            return false
        }

        if (playerView.isControllerFullyVisible && sliding_layout.panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            playerView.hideController()
            return true
        }

        if (playerView.isControllerFullyVisible && sliding_layout.panelState == SlidingUpPanelLayout.PanelState.HIDDEN) {
            playerView.hideController()
            return true
        }

        playerView.showController()
        return true
    }

    override fun showEpg(epgEvent: EPGEvent) {
    }

    /**
     * Creates the player with its track selector, load control and bandwidth meter
     * and attaches it to the player view.
     * A media item that is already known is set on the player right away.
     */
    fun initializePlayer() {
        Log.d(TAG, "initializePlayer, playback pos: $mPlaybackPosition")
        // Only a zero position is replaced. A "continueWatching" int from the intent wins;
        // otherwise the value releasePlayer or onSaveInstanceState stored in mBindingHandler is
        // used, defaulting to 0.
        if (mPlaybackPosition.toInt() == 0) {
            mPlaybackPosition = if (intent.hasExtra("continueWatching")) {
                intent.getIntExtra("continueWatching", -1).toLong()
            } else {
                mBindingHandler.getLong("playBackPosition", 0L)
            }
        }

        Log.d(TAG, "initializePlayer: player start pos: $mPlaybackPosition")

        // With a cast session or a current session in the cast context, no local player is built.
        // player stays null and trackSelector stays unset.
        if (castSession != null)
            return
        if (castContext?.sessionManager?.currentCastSession != null)
            return

        trackSelector = DefaultTrackSelector(this)

        val preferredAudioPreference = mPresenter.prefferedAudioLang
        // "_app_" maps to the app language and "_last_" to the audio language last picked. Any
        // other value is used as the language itself.
        val audioLanguage: String? = when (preferredAudioPreference) {
            "_app_" -> {
                mPresenter.appLanguage
            }
            "_last_" -> {
                mPresenter.dataManager.preferencesHelper.lastSelectedAudioLanguage
            }
            else -> {
                mPresenter.prefferedAudioLang
            }
        }

        val preferredSubtitlePreference = mPresenter.prefferedSubtitleLang
        // Same mapping for subtitles, plus "_off_". For example, "_off_" disables the text track
        // type entirely, while "de" prefers German text and keeps text tracks enabled.
        val subtitleLanguage: String = when (preferredSubtitlePreference) {
            "_last_" -> {
                mPresenter.dataManager.preferencesHelper.lastSelectedSubtitle
            }
            "_app_" -> {
                mPresenter.appLanguage
            }
            "_off_" -> {
                "_off_"
            }
            else -> {
                mPresenter.prefferedSubtitleLang
            }
        }

        val subtitlesDisabled = subtitleLanguage == "_off_"
        val trackSelectionParameters = trackSelector.buildUponParameters()
        // Caps adaptive video selection at 3840×2160, so higher renditions are never picked.
        trackSelectionParameters.setMaxVideoSize(3840, 2160)
        trackSelectionParameters.setPreferredAudioLanguage(audioLanguage)

        if (!subtitlesDisabled) {
            trackSelectionParameters.setPreferredTextLanguages(subtitleLanguage)
            trackSelectionParameters.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
        } else {
            trackSelectionParameters.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
        }

        trackSelector.setParameters(trackSelectionParameters.build())

        // Targets 80,000 ms of buffer as both minimum and maximum. Playback starts after 10,000 ms
        // and resumes after a rebuffer once 15,000 ms are loaded. A back buffer of 0 keeps no
        // played media for seeking backwards.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(80000, 80000, 10000, 15000)
            .setBackBuffer(0, false)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()

        // The estimate is reset whenever the network type changes, and it starts at 1,000,000
        // bit/s until real transfers are measured.
        val bandwidthMeter = DefaultBandwidthMeter.Builder(this)
            .setResetOnNetworkTypeChange(true)
            .setInitialBitrateEstimate(1000000L)
            .build()

        TrackSelectionParameters.AudioOffloadPreferences.Builder()
            .setAudioOffloadMode(TrackSelectionParameters.AudioOffloadPreferences.AUDIO_OFFLOAD_MODE_ENABLED)
            .setIsGaplessSupportRequired(true)
            .build()

        Log.d(TAG, "initializePlayer: player == null is ${(player == null)}")

        val playerBuilder = ExoPlayer.Builder(this)
        playerBuilder.setTrackSelector(trackSelector)
        playerBuilder.setLoadControl(loadControl)
        playerBuilder.setBandwidthMeter(bandwidthMeter)
        // With decoder fallback, a codec that fails to initialise is replaced by the next suitable
        // decoder instead of failing playback.
        val renderersFactory = DefaultRenderersFactory(this)
            .setEnableDecoderFallback(true)
            .forceEnableMediaCodecAsynchronousQueueing()
        playerBuilder.setRenderersFactory(renderersFactory)

        val mPlayerRef = playerBuilder.build()
        player = mPlayerRef
        mPlayerRef.trackSelectionParameters = mPlayerRef.trackSelectionParameters.buildUpon().build()

        // Published for other code that reads the current player and bandwidth meter.
        // releasePlayer sets the player back to null.
        PlaybackInfo.player = player
        PlaybackInfo.bandwidthMeter = bandwidthMeter

        player!!.addListener(playerListener)
        player!!.addAnalyticsListener(PlaybackAnalyticsListener())
        // Seeks snap to the nearest sync frame, so a 10-second jump can land slightly before or
        // after the exact target.
        player!!.setSeekParameters(SeekParameters.CLOSEST_SYNC)

        // The exo_progress view must be a CGTimeBar, or this cast throws. releasePlayer removes
        // the same listener from it.
        val timeBar = findViewById<CGTimeBar>(R.id.exo_progress)
        timeBar.addListener(timeBarListener)
        timeBar.setUI(mPresenter.appConfig)

        playerView.player = player
        // Restores the playWhenReady value that releasePlayer saved, so a player that was paused
        // stays paused after a rebuild.
        player!!.playWhenReady = playWhenReady
        player!!.prepare()

        // Without a known media item, the source is set later by onUrlReceived through
        // setMediaSource.
        if (this::mediaItem.isInitialized) {
            player!!.setMediaItem(mediaItem)
            Log.d(TAG, "STARTING HEARTBEAT FROM 4")
            startHeartbeat()
            Log.d(TAG, "initializePlayer: $mediaItem")
        }
    }

    /**
     * Reapplies the immersive flags whenever the window regains focus, for example after a dialog
     * closes, because the system clears them when bars are shown.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    /**
     * For live playback, gives the wall-clock time of the playing position up to the event end,
     * followed by the live label. For VOD, gives the formatted duration, or the unknown label when
     * the duration is unset.
     */
    fun getTimeText(duration: Long): String {
        val timeStr: String
        if (!isVodPlayback()) {
            // Live lag is duration minus position. With a duration of 7,200,000 ms and a position
            // of 7,170,000 ms, the playing moment is 30 seconds before now. Needs a local player
            // and epgEvent.
            val currentTime = DateTime(System.currentTimeMillis() - (player!!.duration - player!!.currentPosition))
            timeStr = TimeRangeFormatter.format(currentTime, DateTime(epgEvent.endTime)) +
                    "\n" + getString(R.string.label_live)
        } else {
            timeStr = if (duration == C.TIME_UNSET) {
                getString(R.string.unknown)
            } else {
                try {
                    durationFormatter.print(Duration(duration).toPeriod())
                } catch (p: Exception) {
                    Log.d(TAG, "getDuration: exception occurred:")
                    p.printStackTrace()
                    "\u2014"
                }
            }
        }
        return timeStr
    }

    /**
     * Hides play and seek, shows the error image and stops the heartbeat timer. The controls are
     * shown so the error is visible.
     */
    fun showPlaybackError() {
        isPlaybackEnded = true
        ibPlayIcon.visibility = View.GONE
        forward10.visibility = View.GONE
        replay10.visibility = View.GONE
        errorImage.visibility = View.VISIBLE
        cancelChannelTimer()
        playerView.showController()
    }

    /**
     * Reverses showPlaybackError and prepares the player again, so the next channel can load after
     * a failure.
     */
    fun showPlayerControls() {
        isPlaybackEnded = false
        ibPlayIcon.visibility = View.VISIBLE
        forward10.visibility = View.VISIBLE
        replay10.visibility = View.VISIBLE
        errorImage.visibility = View.GONE
        player!!.prepare()
    }

    fun isVodPlayback(): Boolean {
        return vodId != -1
    }

    /**
     * The heartbeat interval comes from the preference default unless that is -1, and a positive
     * value from the channel overrides it. With a preference of 30 and a channel value of 0 it is
     * 30; with a channel value of 60 it is 60.
     */
    fun onUrlReceived(channelDetails: ChannelDetailsResponse) {
        if (mPresenter.dataManager.preferencesHelper.defaultHeartbeatInterval != -1) {
            mInterval = mPresenter.dataManager.preferencesHelper.defaultHeartbeatInterval
        }

        if (channelDetails.heartbeatInterval > 0) {
            mInterval = channelDetails.heartbeatInterval
        }

        guid = channelDetails.guid
        if (channel.isFavorite)
            ibFavorite.setColorFilter(ContextCompat.getColor(this, R.color.ic_true))
        else
            ibFavorite.setColorFilter(ContextCompat.getColor(this, R.color.white))

        val eventParameters = HashMap<String, String>()
        val headerParams = HashMap<String, String>()

        val formattedTimeStamp = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(System.currentTimeMillis())

        Log.d(TAG, "onUrlReceived: time = $formattedTimeStamp")

        val brand = Build.BRAND
        val model = Build.MODEL

        Log.d(TAG, "onUrlReceived: $brand --- $model")

        // Qoe settings
        PlaybackInfo.playUrl = channelDetails.playUrl.toString()
        PlaybackInfo.pauseTimestamp = ""

        // Shift to the timeshift window two hours back
        if (PlayerConfig.isHls == 2) {
            val newurl = "timeshift_abs-" + (System.currentTimeMillis() / 1000 - 7200) + ".mpd?ignore_gaps=true"
            channelDetails.playUrl = channelDetails.playUrl.replace("index.mpd", newurl)
        }

        // Most values pass through ValueEncoder, and the device id is the Settings.Secure
        // ANDROID_ID. HashMap iteration order is not fixed, so the parameters can appear in the
        // URL in any order.
        eventParameters["DrmSystem"] = "widevine"
        eventParameters["assetId"] = channel.channelId.toString()
        eventParameters["KeyId"] = ValueEncoder.encode(channelDetails.guid)
        val androidId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        eventParameters["UniqueDeviceId"] = ValueEncoder.encode(androidId)
        eventParameters["DeviceTypeName"] = ValueEncoder.encode("$brand:$model")
        eventParameters["ContentUrl"] = ValueEncoder.encode(channelDetails.playUrl)
        eventParameters["NowStamp"] = ValueEncoder.encode(formattedTimeStamp)
        eventParameters["PlayState"] = "1"

        headerParams["x-client-certificate"] = ValueEncoder.encode(mPresenter.certificate)

        mPresenter.dataManager.preferencesHelper.keyServer

        // customUrl is joined with the path as it is, so it must already end with a path
        // separator.
        var event_url = if (mPresenter.customUrl != null) {
            Log.d(TAG, "USING CUSTOM URL: " + mPresenter.customUrl + "src/OTT/api/v1/assets/heartbeat?")
            mPresenter.customUrl + "src/OTT/api/v1/assets/heartbeat?"
        } else {
            "https://ott0001.example/src/OTT/api/v1/assets/heartbeat?"
        }

        // The base ends in "?", so every pair, including the first, is added with a leading "&",
        // giving "heartbeat?&...".
        for (eventEntry in eventParameters) {
            Log.d(TAG, "onUrlReceived: ${eventEntry.key} --- ${eventEntry.value}")
            event_url += "&${eventEntry.key}=${eventEntry.value}"
        }

        // licenseUrl repeats DrmSystem, KeyId and ContentUrl as single-line Base64 (NO_WRAP). This
        // longer URL goes only into the cast custom data.
        val keyID_url = Base64.encodeToString(channelDetails.guid.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        val contentUrl_url = Base64.encodeToString(channelDetails.playUrl.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

        licenseUrl = event_url + "&DrmSystem=widevine&KeyId=" + keyID_url + "&ContentUrl=" + contentUrl_url
        Log.d(TAG, "onUrlReceived: final url_two = $event_url")

        // add CN to each video endpoint.
        var play_url = channelDetails.playUrl

        // Adds CN with "&" when the URL already has a query and with "?" otherwise. For example,
        // ".../index.mpd" becomes ".../index.mpd?CN=v", and ".../a.mpd?x=1" becomes
        // ".../a.mpd?x=1&CN=v".
        if (cnValue != "" && channelDetails.includeCN)
            play_url = if (play_url.contains("?"))
                play_url + "&CN=" + cnValue
            else
                play_url + "?CN=" + cnValue

        PlaybackInfo.playUrlPost = play_url

        val mediaSourceDash: MediaSource?
        val mediaSourceHls: MediaSource?

        if (play_url.contains(".mpd")) {
            Log.d(TAG, "loadMediaItem: dash")
            // Segment transfers report to DataSourceListener. Manifest requests go through a
            // resolver that returns each DataSpec unchanged.
            val chunkDataSourceFactory = DefaultHttpDataSource.Factory()
            chunkDataSourceFactory.setTransferListener(DataSourceListener())
            val chunkSourceFactory = DefaultDashChunkSource.Factory(chunkDataSourceFactory)
            val manifestDataSourceFactory = ResolvingDataSource.Factory(
                DefaultHttpDataSource.Factory(),
                ResolvingDataSource.Resolver { dataSpec -> dataSpec }
            )
            val loadErrorPolicy = DashLoadErrorPolicy()
            MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(7200000L).build()
            val dashFactory = DashMediaSource.Factory(chunkSourceFactory, manifestDataSourceFactory)
                .setLoadErrorHandlingPolicy(loadErrorPolicy)
            // Widevine keys are requested from the event URL with the encoded client certificate
            // header. Multi-session allows separate key sessions per period.
            val dashItem = MediaItem.Builder()
                .setUri(Uri.parse(play_url))
                .setDrmUuid(C.WIDEVINE_UUID)
                .setDrmLicenseUri(event_url)
                .setDrmLicenseRequestHeaders(headerParams)
                .setDrmMultiSession(true)
                .build()
            mediaSourceDash = dashFactory.createMediaSource(dashItem)
            mediaSourceHls = null
        } else {
            val dataSourceFactory = ResolvingDataSource.Factory(
                DefaultDataSource.Factory(this),
                ResolvingDataSource.Resolver { dataSpec -> dataSpec }
            )
            // Keeps HLS live playback between 20 and 30 seconds behind the live edge, speeding up
            // to at most 1.02× to catch up.
            val liveConfiguration = MediaItem.LiveConfiguration.Builder()
                .setMinOffsetMs(20000L)
                .setTargetOffsetMs(30000L)
                .setMaxPlaybackSpeed(1.02f)
                .build()
            // Chunkless preparation lets the source prepare from playlist data alone when the
            // playlist lists enough format information, without loading the first segments.
            val hlsFactory = HlsMediaSource.Factory(dataSourceFactory)
                .setAllowChunklessPreparation(true)
            val drmConfiguration = MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                .setLicenseUri(event_url)
                .setLicenseRequestHeaders(headerParams)
                .setMultiSession(true)
                .build()
            val hlsItem = MediaItem.Builder()
                .setUri(Uri.parse(play_url))
                .setLiveConfiguration(liveConfiguration)
                .setDrmConfiguration(drmConfiguration)
                .build()
            mediaSourceHls = hlsFactory.createMediaSource(hlsItem)
            mediaSourceDash = null
        }
        // The current screen size is measured again here because the QoE session records it.
        windowManager.defaultDisplay.getMetrics(mDisplayMetrics)
        screenWidth = mDisplayMetrics.widthPixels
        screenHeight = mDisplayMetrics.heightPixels

        val qoe: Qoe = QoeHelper.qoe
        qoe.NewSession(channelDetails.guid, channelDetails.name, channelDetails.id, screenWidth, screenHeight)
        qoe.AddEvent(10)

        // Scheduled at most once per activity instance, because onCreate resets the flag to false.
        if (!QoeHelper.isReportScheduled) {
            scheduleQoeReport()
            QoeHelper.isReportScheduled = true
        }

        isPlayingChannel = true
        // Without a stored session, a current session in the cast context still takes over through
        // onApplicationConnected, and only otherwise is the local player fed.
        if (castSession == null) {
            Log.d(TAG, "onUrlReceived, current session = null ?: ${castContext?.sessionManager?.currentCastSession == null}")
            if (castContext?.sessionManager?.currentCastSession != null) {
                castContext?.sessionManager?.currentCastSession?.let {
                    onApplicationConnected(it)
                }
            } else {
                if (mediaSourceDash != null) {
                    val mPosRef = findViewById<DefaultTimeBar>(R.id.exo_progress)
                    // The DASH path hides the time bar.
                    mPosRef.visibility = View.INVISIBLE
                    val itemsRef = player!!
                    itemsRef.setMediaSource(mediaSourceDash)
                    // C.TIME_UNSET seeks to the item's default position, which for a live stream
                    // is the configured offset from the live edge.
                    itemsRef.seekTo(itemsRef.currentMediaItemIndex, C.TIME_UNSET)
                    itemsRef.prepare()
                    qoe.AddEvent(50)
                    PlaybackInfo.pauseTimestamp = ""
                    player!!.play()
                } else {
                    if (mediaSourceHls != null) {
                        val itemsRef = player!!
                        itemsRef.setMediaSource(mediaSourceHls)
                        itemsRef.seekTo(itemsRef.currentMediaItemIndex, C.TIME_UNSET)
                    }
                    // HLS starts through playWhenReady after preparing, instead of the explicit
                    // play() used for DASH.
                    player!!.playWhenReady = true
                    player!!.prepare()
                    qoe.AddEvent(50)
                }

                // Progress tracking starts from zero for each new stream.
                val progressTracker = (applicationContext as CryptoPLAYApp).videoProgressTracker
                progressTracker.progressStart = 0L
                progressTracker.progressEnd = 0L
            }
        } else {
            onApplicationConnected(castSession)
        }

        // Runs on every path, including cast, and does nothing while a heartbeat is already
        // running.
        startHeartbeat()
    }

    /**
     * Registers a RemoteMediaClientCallback, picks a start position, loads a live or VOD MediaInfo
     * on the receiver, then cancels the EPG timer and releases the local player. With no session
     * or no remote client it returns first, and the local player is kept.
     */
    fun onApplicationConnected(castSession: CastSession?) {
        Timber.tag(TAG).d("onApplicationConnected: start")

        this.castSession = castSession
        if (castSession == null) return

        val remoteMediaClient = castSession.remoteMediaClient ?: return

        val callback = RemoteMediaClientCallback(this, remoteMediaClient)
        remoteMediaClientCallback = callback
        remoteMediaClient.registerCallback(callback)

        // Order of choice: a local position under 15 s becomes 15,000 ms; otherwise the local
        // position is used; without a player, "continueWatching" from the intent; then 15,000 ms
        // for VOD; else 0. For example, 8,000 ms becomes 15,000, and 42,000 ms stays 42,000.
        mPlaybackPosition =
            if (player != null && player!!.currentPosition < 15000L) {
                15000L
            } else if (player != null) {
                player!!.currentPosition
            } else if (intent.hasExtra("continueWatching")) {
                intent.getIntExtra("continueWatching", -1).toLong()
            } else if (!isPlayingChannel && this::vodItem.isInitialized) {
                15000L
            } else {
                0L
            }
        Log.d(
            TAG,
            "LOADING MEDIA CLIENT, PLAYER = NULL?: ${player == null}, PLAYINGCHANNEL?: $isPlayingChannel"
        )

        // A live load with a local player resumes the receiver at the local position. Without one
        // there is no position to carry, so -1 is sent.
        if (isPlayingChannel && player != null) {
            val mediaInfo = buildCastMediaInfo()
            val mediaLoadRequestData = MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(true)
                .setCurrentTime(mPlaybackPosition)
                .setPlaybackRate(1.0)
                .build()

            remoteMediaClient.load(mediaLoadRequestData)
        } else if (isPlayingChannel && player == null) {
            val mediaInfo = buildCastMediaInfo()

            val mediaLoadRequestData = MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(true)
                .setCurrentTime(-1)
                .setPlaybackRate(1.0)
                .build()

            remoteMediaClient.load(mediaLoadRequestData)
        } else {
            // A VOD load needs a vodItem with a real id. Otherwise nothing is loaded, but the
            // local player is still released below.
            if (this::vodItem.isInitialized && vodItem.id != -1) {
                Log.d(TAG, "buildMediaInfo: $vodItem")

                val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
                movieMetadata.putString(MediaMetadata.KEY_TITLE, vodItem.title)

                if (vodItem.backdropUrl != null) {
                    Log.d(TAG, "buildMediaInfo, IMAGE URL: ${vodItem.backdropUrl}")
                    movieMetadata.addImage(
                        WebImage(Uri.parse(vodItem.backdropUrl))
                    )
                }

                val customData = JSONObject()

                try {
                    Log.d(TAG, "buildMediaInfo: licenseUrl = $licenseUrl")
                    customData.put("duration", vodItem.duration)
                    customData.put("durationIncludingExtraTime", vodItem.durationIncludingExtraTime)
                    customData.put("licenseUrl", licenseUrl)
                    customData.put("certificate", ValueEncoder.encode(mPresenter.certificate))
                    customData.put("keyServer", mPresenter.dataManager.preferencesHelper.keyServer)
                    customData.put("assetId", vodItem.id)
                    customData.put("guid", ValueEncoder.encode(vodItem.guid))
                    customData.put("uniqueDeviceId", ValueEncoder.encode(Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)))
                    customData.put("deviceTypeName", ValueEncoder.encode(Build.BRAND + ":" + Build.MODEL))
                    customData.put("heartbeatInterval", mInterval)
                    customData.put("liveCatchUp", vodItem.isCurrent)
                } catch (ex: JSONException) {
                    Timber.tag(TAG).e(ex, "Failed to add description to the json object")
                }

                // Durations are in seconds and the longer total is preferred unless it is zero.
                // With duration 5,400 and extra-time total 5,700 the stream duration is 5,700,000
                // ms; with an extra-time total of 0 it is 5,400,000 ms.
                val durationAdjustedMillis: Long =
                    if (vodItem.durationIncludingExtraTime.toLong() != 0L)
                        vodItem.durationIncludingExtraTime * 1000L
                    else
                        vodItem.duration * 1000L

                // Any URL containing "m3u8" is sent as HLS; every other URL is sent as DASH.
                val contentType = if (vodItem.playUrl.contains("m3u8")) {
                    "application/x-mpegURL"
                } else {
                    "application/dash+xml"
                }

                var url = vodItem.playUrl

                if (cnValue != "" && vodItem.includeCN)
                    url = if (url.contains("?"))
                        url + "&CN=" + cnValue
                    else
                        url + "?CN=" + cnValue

                // setStreamDuration rejects negative durations other than -1
                val media = MediaInfo.Builder(Uri.parse(url).toString())
                    .setStreamType(
                        if (vodItem.isCurrent) {
                            MediaInfo.STREAM_TYPE_LIVE
                        } else {
                            MediaInfo.STREAM_TYPE_BUFFERED
                        }
                    )
                    .setContentType(contentType)
                    .setMetadata(movieMetadata)
                    .setStreamDuration(durationAdjustedMillis)
                    .setCustomData(customData)
                    .build()

                val mediaLoadRequestData = MediaLoadRequestData.Builder()
                    .setMediaInfo(media)
                    .setAutoplay(true)
                    .setCurrentTime(mPlaybackPosition)
                    .setPlaybackRate(1.0)
                    .build()

                remoteMediaClient.load(mediaLoadRequestData)
            }
        }

        // Once the receiver has the content, local playback stops. releasePlayer still saves the
        // position and, for VOD, the last used asset.
        cancelEpgTimer()
        releasePlayer()
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Describes the current channel for the receiver as a live stream with duration -1. It uses
     * channel.playUrl with the CN rule, not the timeshift URL built in onUrlReceived, and the guid
     * and licenseUrl that onUrlReceived last stored.
     */
    fun buildCastMediaInfo(): MediaInfo {
        Log.d(TAG, "HEARTBEAT INTERVAL is $mInterval")
        val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        movieMetadata.putString(MediaMetadata.KEY_TITLE, channel.name)

        if (channel.backdropUrl != null) {
            Log.d(TAG, "buildMediaInfo, IMAGE URL: ${channel.backdropUrl}")
            movieMetadata.addImage(
                WebImage(Uri.parse(channel.backdropUrl))
            )
        }

        val customData = JSONObject()

        try {
            Log.d(TAG, "buildMediaInfo: licenseUrl = $licenseUrl")
            customData.put("availabilityWindowOverride", 7200)
            customData.put("licenseUrl", licenseUrl)
            customData.put("certificate", ValueEncoder.encode(mPresenter.certificate))
            customData.put("keyServer", mPresenter.dataManager.preferencesHelper.keyServer)
            customData.put("assetId", channel.channelId)
            customData.put("guid", ValueEncoder.encode(guid))
            customData.put("uniqueDeviceId", ValueEncoder.encode(Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)))
            customData.put("deviceTypeName", ValueEncoder.encode(Build.BRAND + ":" + Build.MODEL))
            customData.put("heartbeatInterval", mInterval)
            customData.put("liveCatchUp", false)
        } catch (ex: JSONException) {
            Timber.tag(TAG).e(ex, "Failed to add description to the json object")
        }

        val contentType = if (channel.playUrl.contains("m3u8")) {
            "application/x-mpegURL"
        } else {
            "application/dash+xml"
        }

        var url = channel.playUrl

        if (cnValue != "" && channel.includeCN)
            url = if (url.contains("?"))
                url + "&CN=" + cnValue
            else
                url + "?CN=" + cnValue

        val mediaInfo = MediaInfo.Builder(url)
            .setStreamType(
                MediaInfo.STREAM_TYPE_LIVE
            )
            .setContentType(contentType)
            .setMetadata(movieMetadata)
            .setStreamDuration(-1)
            .setCustomData(customData)
            .build()

        return mediaInfo
    }

    /**
     * Saves the play state into mBindingHandler and records VOD progress. It then detaches the
     * listeners, clears PlaybackInfo and releases the player, leaving player null so
     * initializePlayer can build a new one.
     */
    fun releasePlayer() {
        Log.d(TAG, "releasePlayer")

        // The cast callback is only unregistered on a handoff. If the session has no remote
        // client, the method returns here before touching the local player.
        if (castSession != null && isCastHandoff) {
            val remoteMediaClient = castSession!!.remoteMediaClient ?: return
            remoteMediaClientCallback?.let { remoteMediaClient.unregisterCallback(it) }

            castSession = null
        }
        if (player != null) {
            val progressTracker = (applicationContext as CryptoPLAYApp).videoProgressTracker
            progressTracker.progressStart = 0L
            progressTracker.progressEnd = 0L
            Log.d(TAG, "RELEASING PLAYER")
            playWhenReady = player!!.playWhenReady
            // mBindingHandler gets these values so the next initializePlayer resumes from the same
            // point. For example, a position of 125,400 ms is stored as last used asset second
            // 125.
            mPlaybackPosition = player!!.currentPosition
            currentWindow = player!!.currentMediaItemIndex

            if (this::channel.isInitialized && channelId != -1) {
                Log.d(TAG, "player_stopped 1")
            }

            if (this::vodItem.isInitialized && vodItem.id != -1) {
                Log.d(TAG, "player_stopped 2")
                mPresenter.setLastUsedAsset(vodItem.id, (mPlaybackPosition / 1000).toInt())
            }
            mBindingHandler.putBoolean("playWhenReady", playWhenReady)
            mBindingHandler.putInt("currentWindow", currentWindow)
            mBindingHandler.putLong("playBackPosition", mPlaybackPosition)
            player!!.removeListener(playerListener)
            player!!.removeAnalyticsListener(PlaybackAnalyticsListener())
            val mPosRef = findViewById<CGTimeBar>(R.id.exo_progress)
            mPosRef.removeListener(timeBarListener)

            // Cleared before release, so code reading PlaybackInfo never finds a released player
            // or old URLs.
            PlaybackInfo.playUrlPost = ""
            PlaybackInfo.playUrlHeartbeat = ""
            PlaybackInfo.downloadUrl = ""
            PlaybackInfo.playUrl = ""
            PlaybackInfo.pauseTimestamp = ""
            PlaybackInfo.player = null

            player!!.release()

            player = null
        }
    }

    /**
     * Pauses local playback and stops the heartbeat only when not casting and actually playing.
     * The scheduled UI tasks are always removed.
     */
    override fun onPause() {
        Log.d(TAG, "onPause")
        if (player != null && castSession == null && player!!.isPlaying) {
            player!!.playWhenReady = false
            cancelChannelTimer()
        }

        // stop the scheduled ui tasks
        mHandler.removeCallbacks(mHideTask)
        mHandler.removeCallbacks(mUpdateTimeTask)

        super.onPause()
        // Below API 24 the player is released on pause. From API 24 on, onStart and onStop manage
        // it instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Log.d(TAG, "onPause: releasing player!")

            releasePlayer()
            cancelEpgTimer()
        }
    }

    /**
     * Calls onFinish directly after cancel, so the timer's finish step runs now instead of never.
     * Clearing isHeartbeatRunning lets the next startHeartbeat start a fresh timer.
     */
    fun cancelChannelTimer() {
        isChannelTimerStopped = true
        isHeartbeatRunning = false
        if (channelTimer != null) {
            channelTimer?.cancel()
            channelTimer?.onFinish()
            channelTimer = null
        }
    }

    /**
     * Same pattern for the EPG timer: cancel, run the finish step at once, drop the reference.
     */
    fun cancelEpgTimer() {
        isEpgTimerStopped = true
        if (epgTimer != null) {
            epgTimer?.cancel()
            epgTimer?.onFinish()
            epgTimer = null
        }
    }

    /**
     * Below API 24, or whenever no player exists, the player is rebuilt here, and a GL video
     * surface is resumed with it.
     */
    override fun onResume() {
        super.onResume()

        playerView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LOW_PROFILE

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || player == null) {
            Log.d(TAG, "onResume: initializing player!")
            initializePlayer()
            if (this::playerView.isInitialized) {
                val surfaceView = playerView.videoSurfaceView
                if (surfaceView is GLSurfaceView) {
                    surfaceView.onResume()
                }
            }
        }

        // Without any cast session, a known media item that is not playing is restarted together
        // with the heartbeat. Otherwise the cast receiver owns playback.
        if (castSession == null && castContext?.sessionManager?.currentCastSession == null) {
            if (!player!!.isPlaying && this::mediaItem.isInitialized) {
                player!!.playWhenReady = true
                startHeartbeat()
            }
        }

        Log.d(TAG, "onResume: add listener!")
        // Removing before adding keeps exactly one registration of the listener, however often
        // onResume runs.
        castSessionListener?.let {
            castContext?.sessionManager?.removeSessionManagerListener(it)
        }
        castSessionListener?.let {
            castContext?.sessionManager!!.addSessionManagerListener(it)
        }
    }

    /**
     * From API 24, builds the player if none exists and resumes a GL video surface.
     */
    public override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (player == null) {
                Log.d(TAG, "onStart: initializing player!")

                initializePlayer()
            }
            val surfaceView = playerView.videoSurfaceView
            if (surfaceView is GLSurfaceView) {
                surfaceView.onResume()
            }
        }
    }

    /**
     * From API 24 the player is released only when isCastHandoff is set and no session is active.
     * A stop without a handoff keeps the player for the next start. Any open info dialog is always
     * dismissed.
     */
    public override fun onStop() {
        super.onStop()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (castSession == null && isCastHandoff) {
                Log.d(TAG, "onStop: CAST SESSION IS NULL, LEAVING ACTIVITY, RELEASING AND STOPPING")
                releasePlayer()
                cancelEpgTimer()
                cancelChannelTimer()
                Log.d(TAG, "onStop: removing listener!")
                castSessionListener?.let {
                    castContext?.sessionManager!!.removeSessionManagerListener(it)
                }
            } else if (!isCastHandoff) {
                Log.d(TAG, "onStop: KEEPING PLAYER ACTIVITY")
            } else {
                Log.d(TAG, "onStop: CAST SESSION DETECTED, AVOIDING RELEASES IN THIS FUNCTION")
            }
        }

        if (this::infoDialog.isInitialized && infoDialog.isShowing)
            infoDialog.dismiss()
    }

    /**
     * Setting isCastHandoff before leaving makes onStop release the player and timers.
     */
    override fun onBackPressed() {
        isCastHandoff = true
        QoeHelper.qoe.AddEvent(90)
        super.onBackPressed()
    }

    /**
     * Stores the live position, or the saved one when no player exists, under the key that
     * initializePlayer reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("playBackPosition", player?.currentPosition ?: mPlaybackPosition)
    }

    /**
     * Unregisters the settings observer and the cast session listener registered by this activity.
     */
    override fun onDestroy() {
        settingsObserver?.let { applicationContext.contentResolver.unregisterContentObserver(it) }
        settingsObserver = null
        castSessionListener?.let { castContext?.sessionManager?.removeSessionManagerListener(it) }
        super.onDestroy()
    }

    /**
     * Request 200 resumes local playback. If only a cast session remains, the activity drops the
     * session and closes itself instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult: resultCode = $resultCode; requestCode = $requestCode")

        if (requestCode == 200) {
            // a cast session took over while the local player is gone: leave this activity
            if (player == null && castSession != null) {
                Log.d(TAG, "onActivityResult: PLAYER IS NULL BUT CAST SESSION IS NOT")
                isCastHandoff = true

                castSessionListener?.let {
                    castContext?.sessionManager!!.removeSessionManagerListener(it)
                }

                castSession = null

                releasePlayer()
                onBackPressed()
            }

            // Clears the pause timestamp before resuming, as the other play() paths do.
            if (player != null) {
                PlaybackInfo.pauseTimestamp = ""
                player!!.play()
            } else {
                Log.d(TAG, "onActivityResult: player is NULL!")
            }
        }
    }

    /**
     * Sets the immersive flags before super.onCreate, then applies the stored language, inflates
     * the layout, starts QoE, injects the dependencies and reads the intent extras to request the
     * play URL. Finally it wires the controls, volume, gestures and settings observer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        super.onCreate(savedInstanceState)

        // Uses the stored language, or "en" when none is stored. It is applied before
        // setContentView so the inflated layout uses the right strings.
        val lang = getSharedPreferences("cryptoplay_pref", Context.MODE_PRIVATE)
            .getString("PREF_LANGUAGE", null) ?: "en"

        val mylocale = Locale(lang)
        Locale.setDefault(mylocale)
        val conf = Configuration()
        conf.setLocale(mylocale)

        baseContext.resources.updateConfiguration(
            conf,
            baseContext.resources.displayMetrics
        )

        val looper = Looper.myLooper()
        looperHandler = if (looper != null) {
            Handler(looper)
        } else {
            null
        }

        windowManager.defaultDisplay.getMetrics(mDisplayMetrics)
        screenWidth = mDisplayMetrics.widthPixels
        screenHeight = mDisplayMetrics.heightPixels

        setContentView(R.layout.player_base)

        // Each new activity allows one new QoE report schedule. The post timer starts only once,
        // because isPostTimerStarted lives in QoeHelper.
        QoeHelper.isReportScheduled = false
        val qoe: Qoe = QoeHelper.qoe
        qoe.setHandler(QoeHelper.handler)

        if (!QoeHelper.isPostTimerStarted) {
            qoe.StartPostTimer()
            QoeHelper.isPostTimerStarted = true
        }

        // inject mPresenter and the other dependencies, then register this view to mPresenter
        mActivityComponent.inject(this)
        mPresenter.onAttach(this)

        val preferencesHelper = mPresenter.dataManager.preferencesHelper
        // These QoE settings can only be read after injection, because they come from the
        // presenter's preferences.
        qoe.setCertificate(preferencesHelper.qoeCertificate)
        qoe.setCustomUrl(preferencesHelper.qoeCustomUrl)
        qoe.setVersion(preferencesHelper.appVersion)

        rvEventListPanel = findViewById(R.id.rv_event_list)
        eventmin = findViewById(R.id.minimize)
        eventmax = findViewById(R.id.exo_maximize)
        sliding_layout = findViewById(R.id.sliding_layout)
        tvCurrentTime = findViewById(R.id.tv_duration)
        tvTime1 = findViewById(R.id.tv_time1)
        tvTitle = findViewById(R.id.tv_title)
        tvName = findViewById(R.id.tv_name)
        tvTime2 = findViewById(R.id.tv_time2)
        clMain = findViewById(R.id.cl_main)
        ibClose = findViewById(R.id.exo_close)
        ibPlayIcon = findViewById(R.id.exo_play_icon)
        ibSettings = findViewById(R.id.exo_settings)
        ibFavorite = findViewById(R.id.exo_favorite)
        ibOrientationLock = findViewById(R.id.exo_orientation_lock)
        ibVolume = findViewById(R.id.volume)
        errorImage = findViewById(R.id.iv_play_error)
        flContainer = findViewById(R.id.fl_container)
        channelPrevious = findViewById(R.id.exo_channel_prev)
        channelNext = findViewById(R.id.exo_channel_next)
        replay10 = findViewById(R.id.exo_rew_with_amount)
        forward10 = findViewById(R.id.exo_ffwd_with_amount)
        sbVolume = findViewById(R.id.exo_sb_volume)
        tvLiveBadge = findViewById(R.id.exo_live)
        ivBlur = findViewById(R.id.image_overlay)
        tvDescription = findViewById(R.id.tv_description)
        pinCodeView = findViewById(R.id.pinCodeView)
        vGestureOverlay = findViewById(R.id.gesture_overlay)
        pinContainer = findViewById(R.id.pin_container)
        mPos = findViewById(R.id.exo_progress)
        castButton = findViewById(R.id.castButton)
        ibInfo = findViewById(R.id.exo_info)
        progressBar = findViewById(R.id.progress_bar)
        tvErrorMessage = findViewById(R.id.tv_message)
        ibMute = findViewById(R.id.exo_mute)
        ibMute = findViewById(R.id.exo_mute)
        ibSubtitle = findViewById(R.id.exo_subtitle)

        val castButton = findViewById<MediaRouteButton>(R.id.castButton)

        // Cast is set up only when Play services report SUCCESS. Otherwise the cast button is
        // hidden and every cast field stays null.
        val available = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS

        if (available) {
            CastButtonFactory.setUpMediaRouteButton(
                applicationContext,
                castButton
            )
            castContext = CastContext.getSharedInstance(this)
            castSessionListener = CastSessionManagerListener(this)

            if (mPresenter.appConfig.defaultChromecastHidden == true) {
                castButton.visibility = View.GONE
            }
        } else {
            castButton.visibility = View.GONE
        }

        playerView = findViewById(R.id.video_view)

        gestureDetector = GestureDetectorCompat(this, this)
        val touchListener = PlayerTouchListener(this)

        // Parental control stays enabled unless the intent explicitly disables it.
        if (intent.getBooleanExtra("parentalControlDisabled", false)) {
            isParentalControlEnabled = false
        }

        // A channelId without a catchUpId means live. A catchUpId also sets vodId, so an intent
        // carrying both is played as catch-up, and the EPG jump buttons are hidden.
        if (intent.hasExtra("channelId") && !intent.hasExtra("catchUpId")) {
            channelId = intent.getIntExtra("channelId", -1)
            mPresenter.loadChannelUrl(channelId)
        } else {
            eventmin.visibility = View.GONE
            eventmax.visibility = View.GONE
        }
        // VOD hides the sliding panel entirely and makes its fade colour transparent.
        if (intent.hasExtra("vodId")) {
            vodId = intent.getIntExtra("vodId", -1)
            vodItem = HomeChildItem()
            mPresenter.loadPlayUrl(vodId, true)
            sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
            sliding_layout.setCoveredFadeColor(
                resources.getColor(R.color.colorTransparent)
            )
        }
        if (intent.hasExtra("catchUpId")) {
            Log.d(TAG, "getPlayUrl: start for id = catchUpId")
            vodId = intent.getIntExtra("catchUpId", -1)
            vodItem = HomeChildItem()
            mPresenter.loadPlayUrl(vodId, false)
        }
        if (intent.hasExtra("epgEvent")) {
            epgEvent = intent.getParcelableExtra<EPGEvent>("epgEvent")!!
        }

        val currentTime = System.currentTimeMillis() / 1000

        playerView.subtitleView!!.visibility = View.VISIBLE
        cnValue = mPresenter.dataManager.preferencesHelper.cnValue

        // The controls never show by themselves and hide after 10,000 ms of inactivity.
        playerView.controllerAutoShow = false
        playerView.controllerShowTimeoutMs = 10000
        playerView.setControllerVisibilityListener(
            PlayerView.ControllerVisibilityListener { }
        )

        clMain.setOnClickListener { v: View? ->
            playerView.showController()
        }

        ibMute.setOnClickListener(PlayerClickListener(this, 2))

        ibClose.setOnClickListener(PlayerClickListener(this, 3))

        ibPlayIcon.visibility = View.VISIBLE
        errorImage.visibility = View.INVISIBLE

        ibOrientationLock.setOnClickListener(PlayerClickListener(this, 4))

        mDebugUtility.debugEnabled.observe(
            this,
            Observer { SetUpDebugEnabledHandler(this).invoke(it) }
        )
        ibSettings.visibility = View.GONE

        // Must run after the extras above, because isVodPlayback depends on the vodId they set.
        if (isVodPlayback()) {
            ibFavorite.visibility = View.GONE
            channelPrevious.visibility = View.GONE
            channelNext.visibility = View.GONE
        } else {
            channelPrevious.visibility = View.GONE
            channelNext.visibility = View.GONE
            // The colour flips from the current isFavorite before the presenter updates the
            // favorite, so the icon changes at once.
            ibFavorite.setOnClickListener { view: View? ->
                if (channel.isFavorite)
                    ibFavorite.setColorFilter(
                        ContextCompat.getColor(
                            this,
                            R.color.white
                        )
                    )
                else
                    ibFavorite.setColorFilter(
                        ContextCompat.getColor(
                            this,
                            R.color.ic_true
                        )
                    )

                mPresenter.addRemoveFavorite(channel)
            }

            channelPrevious.setOnClickListener { view: View? -> doChannelPreviousClick() }
            channelNext.setOnClickListener { view: View? -> doChannelNextClick() }
        }

        // ib_more_info, show more information about the current event
        ibInfo.setOnClickListener(PlayerClickListener(this, 8))

        // ib_play, used to pause and resume the player
        val listener = PlayerClickListener(this, 9)
        ibPlayIcon.setOnClickListener(listener)

        // ib_maximize, jump to the next EPG event
        eventmax.setOnClickListener(PlayerClickListener(this, 13))

        // ib_minimize, back to the previous EPG event (or the start of this one)
        eventmin.setOnClickListener(PlayerClickListener(this, 14))
        // The 10-second jumps use whatever local player exists and do nothing while casting.
        replay10.setOnClickListener { v: View? ->
            player?.let { it.seekTo(it.currentPosition - 10000) }
        }
        forward10.setOnClickListener { v: View? ->
            player?.let { it.seekTo(it.currentPosition + 10000) }
        }

        // initialize the recycler view
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // Horizontal list of EPG events; this activity receives its item callbacks.
        rvEventListPanel.layoutManager = mLayoutManager
        rvEventListPanel.itemAnimator = DefaultItemAnimator()

        // Initialize recycler view adapter and set the view holder listener and ui configuration
        adapter.eventListItemCallback = this
        val ui: UiResponse = mPresenter.appConfig
        adapter.ui = ui

        // Set the adapter for the recycler view. It will handle viewHolder creation and data placement
        rvEventListPanel.adapter = adapter

        val audio = (applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager)

        // Starts with the muted icon when the music stream is already at zero.
        if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            ibVolume.setImageDrawable(getDrawable(R.drawable.player_ic_muted))
        }

        // The bar spans the music stream's own range, so each step is one system volume step.
        sbVolume.max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        sbVolume.progress = currentVolume
        sbVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags change the system volume. Progress set by code, as in
                // showVolume, does not feed back.
                if (fromUser) {
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // Toggles mute on the music stream without a sound, then sets the icon from the resulting
        // volume.
        ibVolume.setOnClickListener { v: View? ->
            audio.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_TOGGLE_MUTE,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
            )

            if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                ibVolume.setImageDrawable(getDrawable(R.drawable.player_ic_muted))
            } else {
                ibVolume.setImageDrawable(this.getDrawable(R.drawable.player_ic_volume))
            }
        }

        // An empty listener makes the overlay clickable, so taps on it are consumed and never
        // reach the views below.
        ivBlur.setOnClickListener { }

        // The fade-out starts only after 1,500 ms.
        animHideHint = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        animHideHint.startOffset = 1500
        animHideHint.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        // For live playback the time fields are filled only when the event has both start and end
        // times; VOD only shows the title.
        if (this::epgEvent.isInitialized) {
            tvDescription.text = epgEvent.description
            if (isVodPlayback()) {
                tvTitle.text = epgEvent.title
            } else {
                if (epgEvent.startTime != 0L && epgEvent.endTime != 0L) {
                    tvTime1.text = epgEvent.getHumanStartTime() + "\n" + epgEvent.getHumanEndTime()
                    tvTitle.text = epgEvent.title
                    tvName.text = epgEvent.name
                    tvTime2.text = TimeRangeFormatter.format(
                        DateTime.now(),
                        DateTime(epgEvent.endTime)
                    ) + "\n" + getString(R.string.label_live)
                }
            }
        }
        ibSubtitle.setOnClickListener(PlayerClickListener(this, 0))

        // start background tasks that will be updated periodically
        mPresenter.startUpdates()
        // Removing first leaves a single pending update task, which first runs after 500 ms.
        mHandler.removeCallbacks(mUpdateTimeTask)
        mHandler.postDelayed(mUpdateTimeTask, 500)
        clMain.setOnTouchListener(touchListener)
        playerView.setOnTouchListener(touchListener)

        // Replacing the bundle here, before onStart, lets initializePlayer resume from the saved
        // position after a recreation.
        if (savedInstanceState != null)
            mBindingHandler = savedInstanceState

        val contentResolver = applicationContext.contentResolver

        // Watches all system settings, including descendants, to follow volume changes. It is
        // unregistered in onDestroy.
        val observer = SettingsObserver(this, this, Handler())
        settingsObserver = observer
        contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            observer
        )
    }

    /**
     * Stops playback, moves to the following id with wrap-around, and loads its URL. For ids [4,
     * 7, 9] with current id 9, the next channel is 4. A current id not in the list gives index -1,
     * so the first id is chosen.
     */
    fun doChannelNextClick() {
        Log.d(TAG, "doChannelNextClick: channelId: $channelId, ${channelIds.indexOf(channelId)}, ${channelIds.size}")

        if (channelIds.size == 0)
            return

        player?.stop()

        val nextChannel: Int = if (channelIds.indexOf(channelId) != (channelIds.size - 1)) {
            channelIds[channelIds.indexOf(channelId) + 1]
        } else {
            channelIds[0]
        }

        rvEventListPanel.scrollToPosition(channelIds.indexOf(nextChannel))

        Log.d(TAG, "doChannelNextClick, retrieving next channel with id: $nextChannel, ${channelIds.indexOf(nextChannel)}")

        // Stopping the timer lets the heartbeat restart for the new channel once its URL arrives.
        cancelChannelTimer()

        QoeHelper.qoe.AddEvent(90)

        channelId = nextChannel

        mPresenter.loadChannelUrl(nextChannel)

        if (isPlaybackEnded)
            showPlayerControls()

        // Highlights the new channel in the list.
        adapter.selectedChannel = nextChannel
        adapter.notifyDataSetChanged()
    }

    /**
     * Same steps as doChannelNextClick, but backwards. For ids [4, 7, 9] with current id 4, it
     * wraps to 9.
     */
    fun doChannelPreviousClick() {
        Log.d(TAG, "doChannelPreviousClick: channelId: $channelId, ${channelIds.indexOf(channelId)}, ${channelIds.size}")

        if (channelIds.size == 0)
            return

        player?.stop()

        val nextChannel: Int = if (channelIds.indexOf(channelId) != 0) {
            channelIds[channelIds.indexOf(channelId) - 1]
        } else {
            channelIds.last()
        }

        rvEventListPanel.scrollToPosition(channelIds.indexOf(nextChannel))
        Log.d(TAG, "doChannelPreviousClick, retrieving previous channel with id: $nextChannel, ${channelIds.indexOf(nextChannel)}")

        cancelChannelTimer()
        QoeHelper.qoe.AddEvent(90)

        channelId = nextChannel

        mPresenter.loadChannelUrl(nextChannel)

        if (isPlaybackEnded)
            showPlayerControls()

        adapter.selectedChannel = nextChannel
        adapter.notifyDataSetChanged()
    }

    /**
     * Volume keys change the music stream directly, with no system sound, and are consumed. Every
     * other key goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val audio = (applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager)

        when (event.keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
                return true
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
                return true
            }

            else -> return super.onKeyDown(keyCode, event)
        }
    }

    // Live stream: wall clock time of the position, VOD: formatted position
    fun formatPlaybackTime(playbackPosition: Long): String {
        // For live playback, prints the wall-clock HH:mm:ss of the position. With a duration of
        // 3,600,000 ms and a position of 3,540,000 ms, it is now minus one minute. For VOD it uses
        // durationFormatter, and on a formatting error it returns a dash.
        return when (playbackPosition) {
            C.TIME_UNSET -> {
                getString(R.string.unknown)
            }
            else -> {
                val duration: Duration = if (!isVodPlayback()) {
                    Duration(player!!.duration - playbackPosition)
                } else {
                    Duration(playbackPosition)
                }
                try {
                    if (!isVodPlayback()) {
                        DateTimeFormat.forPattern("HH:mm:ss")
                            .print(DateTime(System.currentTimeMillis() - (player!!.duration - playbackPosition)))
                    } else {
                        durationFormatter.print(duration.toPeriod())
                    }
                } catch (p: Exception) {
                    Log.d(TAG, "getDuration: exception occurred:")
                    p.printStackTrace()
                    "\u2014"
                }
            }
        }
    }

    /**
     * Starts one HeartbeatTimer for the current live or VOD item, passing Base64 forms of its play
     * URL, key id, start time and device id. The flag is set even when the interval is not
     * positive, so further calls do nothing until cancelChannelTimer clears it.
     */
    fun startHeartbeat() {
        // need to run only once
        if (isHeartbeatRunning) return

        isHeartbeatRunning = true

        val categoryType = if (isVodPlayback()) vodId else channelId

        val url = if (isVodPlayback()) {
            Base64.encodeToString(vodItem.playUrl.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        } else {
            Base64.encodeToString(channel.playUrl.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        }

        val keyID = if (isVodPlayback()) {
            Base64.encodeToString(vodItem.guid.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        } else {
            Base64.encodeToString(guid.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        }

        val time = Base64.encodeToString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(System.currentTimeMillis()).toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        val deviceId = Base64.encodeToString(Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID).toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

        // Shared with the timer, which can read and change the first-heartbeat state across its
        // ticks.
        val isFirstHeartbeat = Ref.BooleanRef()
        isFirstHeartbeat.element = true
        isChannelTimerStopped = false
        if (mInterval <= 0) {
            isChannelTimerStopped = true
            return
        }
        // The timer covers four hours (14,400,000 ms) and ticks every mInterval seconds. For
        // example, an interval of 30 gives 30,000 ms.
        channelTimer = HeartbeatTimer(this, isFirstHeartbeat, url, time, keyID, deviceId, categoryType, TimeUnit.HOURS.toMillis(4), mInterval * 1000L).start()
    }

    /**
     * Posts the report action once, after reportDelaySeconds; for example, 60 gives 60,000 ms.
     * Nothing is posted when reports are disabled or looperHandler is null.
     */
    fun scheduleQoeReport() {
        if (QoeHelper.isReportEnabled) {
            val action: Runnable = DelayedAction(this, 1)
            looperHandler?.postDelayed(action, (QoeHelper.reportDelaySeconds * 1000).toLong())
        }
    }

    companion object {
        private const val TAG = "PlayerActivity"
        /** The Intent flags the player is started with: none, it opens on top of the screen that starts it. */
        const val DEFAULT_FLAGS = 0
    }
}
