/*
 * Handles taps on the player screen's controls, using one listener instance per control and an
 * action id fixed at construction to pick which branch of a single `when` runs. Every branch runs
 * inside `activity.apply`, so it reads and changes the activity's own state: its player,
 * presenter, dialog, flags, timers and views. The branches cover the audio and subtitle picker,
 * showing and hiding the controller, mute, back, orientation lock, favorites and channel
 * switching. They also cover the info popup, play/pause with a heartbeat report to the presenter,
 * jumping between guide events in a time-shifted stream, and ten-second seeks.
 */
package norvinia.cryptoplay.ui.player

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import androidx.core.content.ContextCompat
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import norvinia.cryptoplay.CryptoPLAYApp
import norvinia.cryptoplay.R
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.utility.DialogDismissListener
import norvinia.cryptoplay.utility.PlaybackState
import norvinia.cryptoplay.utility.PopupUtility
import norvinia.cryptoplay.utility.SelectableItemAdapter
import norvinia.cryptoplay.utility.StyledText as TrackItem
import encoding.encode
import timber.log.Timber
import playback.PlaybackInfo as RequestFactory
import org.joda.time.format.DateTimeFormat
import java.util.ArrayList
import java.util.Locale

/**
 * `actionId` never changes after construction, so each control needs its own instance. Ids 0 to 15
 * have their own branches, and any other value falls to the final `else`, which seeks forward ten
 * seconds.
 */
class PlayerClickListener(val activity: PlayerActivity, private val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Inside `apply`, unqualified names such as `player`, `presenter`, `infoDialog` and
        // `playerView` resolve to the activity's members. A bare `return` in any branch leaves
        // `onClick` entirely.
        activity.apply {
            when (actionId) {
                // Builds the track picker dialog with two lists: audio tracks and text tracks. If
                // the player is null, both lists stay empty and the dialog still opens.
                0 -> {
                    val player = player
                    val ui = (presenter as BasePresenter).getUiResponse()
                    val languageCode = (presenter as BasePresenter).getLanguage()
                    // A single selection handler is shared by both list adapters, so audio and
                    // subtitle picks go through the same code.
                    val listener = SetUpTrackSelectionHandler(activity)
                    val builder = AlertDialog.Builder(activity)
                    val dialogView = layoutInflater.inflate(R.layout.dialog_audio_subtitles, null)
                    builder.setView(dialogView)
                    val dialog = builder.create()
                    dialog.setCancelable(true)
                    val audioTracks = ArrayList<TrackItem>()
                    val textTracks = ArrayList<TrackItem>()
                    if (player != null) {
                        // The presenter's language code sets the language that track names are
                        // shown in. For example, a track code "de" shown with language code "en"
                        // gives the name "German".
                        val locale = Locale(languageCode)
                        // track type 3 is text, 1 is audio
                        var firstTextGroup: Tracks.Group? = null
                        // This first pass keeps the first supported text group and the last
                        // supported text group that is selected, because later matches overwrite
                        // earlier ones. Both are used only to build the "subtitles off" row.
                        var selectedTextGroup: Tracks.Group? = null
                        for (group in player.currentTracks.groups) {
                            if (group.mediaTrackGroup.type == C.TRACK_TYPE_TEXT && group.isSupported()) {
                                if (firstTextGroup == null) {
                                    firstTextGroup = group
                                }
                                if (group.isSelected()) {
                                    selectedTextGroup = group
                                }
                            }
                        }
                        for (group in player.currentTracks.groups) {
                            val trackGroup = group.mediaTrackGroup
                            // Reads every format of the group up front, so the audio and text
                            // branches below can index into the formats by position.
                            val formats = List(trackGroup.length) { trackGroup.getFormat(it) }
                            // Only the group's first format becomes a row, with an override
                            // pointing at index 0. An audio group that holds several formats
                            // therefore shows as one entry.
                            if (trackGroup.type == C.TRACK_TYPE_AUDIO && group.isSupported()) {
                                val format = formats[0]
                                var code = format.language
                                var name = getString(R.string.unknown_language)
                                // A format with no language gets the code "unk" and the localized
                                // "unknown language" name. The label joins the name, code and
                                // format label, for example "English(en)(Stereo)". A null format
                                // label appears as the text "null".
                                if (code != null) {
                                    name = Locale(code).getDisplayLanguage(locale)
                                } else {
                                    code = "unk"
                                }
                                val override = TrackSelectionOverride(trackGroup, 0)
                                val label = "$name($code)(${format.label})"
                                audioTracks.add(TrackItem(label, group.isSelected(), override, code))
                            }
                            if (trackGroup.type == C.TRACK_TYPE_TEXT && group.isSupported()) {
                                // Unlike audio, every format in a text group gets its own row, and
                                // its override points at that format's index. Each row's selected
                                // flag comes from the whole group, not from the single format.
                                for (index in 0 until group.length) {
                                    val format = formats[index]
                                    var code = format.language
                                    var name = getString(R.string.unknown_language)
                                    if (code != null) {
                                        name = Locale(code).getDisplayLanguage(locale)
                                    } else {
                                        code = "unk"
                                    }
                                    val override = TrackSelectionOverride(trackGroup, index)
                                    val label = "$name($code)(${format.label})"
                                    textTracks.add(TrackItem(label, group.isSelected(), override, code))
                                    group.isSelected()
                                }
                            }
                        }
                        // The "off" row is inserted at position 0 and uses an override with an
                        // empty index list, which clears the text selection for that group. When a
                        // text group is selected, the row is marked unselected. When none is
                        // selected but a text group exists, the row is marked selected. With no
                        // supported text groups, no "off" row is added.
                        if (selectedTextGroup != null) {
                            val label = getString(R.string.subtitles_off)
                            val override = TrackSelectionOverride(selectedTextGroup.mediaTrackGroup, emptyList<Int>())
                            textTracks.add(0, TrackItem(label, false, override, "_off_"))
                        } else if (firstTextGroup != null) {
                            val label = getString(R.string.subtitles_off)
                            val override = TrackSelectionOverride(firstTextGroup.mediaTrackGroup, emptyList<Int>())
                            textTracks.add(0, TrackItem(label, true, override, "_off_"))
                        }
                    }
                    (dialogView.findViewById<View>(R.id.lv_audio) as ListView).adapter =
                        SelectableItemAdapter(activity, audioTracks, ui, listener)
                    (dialogView.findViewById<View>(R.id.lv_subtitles) as ListView).adapter =
                        SelectableItemAdapter(activity, textTracks, ui, listener)
                    // The exit button closes the dialog through `DialogDismissListener`.
                    dialogView.findViewById<ImageButton>(R.id.dialog_exit).setOnClickListener(
                        DialogDismissListener(dialog, 5)
                    )
                    // The activity keeps a reference to the open dialog in `infoDialog`, which
                    // this class also reuses for the info popup.
                    infoDialog = dialog
                    dialog.show()
                    // The transparent background is set after `show()`; the `!!` requires the
                    // dialog to have a window at this point.
                    infoDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                // Handles a tap on the main area, in priority order. If the controller is fully
                // visible and the panel is expanded, the panel collapses and the controller stays.
                // If the panel is collapsed or hidden and parental control is off, the controller
                // hides. In every other case, including any other panel state or parental control
                // being on, the controller is shown.
                1 -> {
                    Log.d("PlayerActivity", "setUp: clMain setOnClickListener ")
                    if (playerView.isControllerFullyVisible) {
                        if (sliding_layout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                            sliding_layout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                            return
                        }
                    }
                    if (playerView.isControllerFullyVisible) {
                        if (sliding_layout.panelState == SlidingUpPanelLayout.PanelState.COLLAPSED && !isParentalControlEnabled) {
                            playerView.hideController()
                            return
                        }
                    }
                    if (playerView.isControllerFullyVisible) {
                        if (sliding_layout.panelState == SlidingUpPanelLayout.PanelState.HIDDEN && !isParentalControlEnabled) {
                            playerView.hideController()
                            return
                        }
                    }
                    playerView.showController()
                }
                // Toggles mute, where `isPendingResume` being true means muted. `scrollOffset`
                // holds the volume from before muting. For example, a volume of 0.6 is saved and
                // set to 0, and the next tap restores 0.6. The `!!` calls throw if there is no
                // player.
                2 -> {
                    if (!isPendingResume) {
                        ibMute.background = getDrawable(R.drawable.btn_volume_mute_bg)
                        scrollOffset = player!!.volume
                        player!!.volume = 0f
                        isPendingResume = true
                    } else {
                        ibMute.background = getDrawable(R.drawable.btn_volume_full_bg)
                        player!!.volume = scrollOffset
                        isPendingResume = false
                    }
                }

                3 -> {
                    // The flag is set before `onBackPressed()`, so it is already true when the
                    // activity's back handling runs.
                    isLeavingActivity = true
                    onBackPressed()
                }

                // Toggles the orientation lock. From an unlocked state, it locks to the sensor
                // variant of the current orientation: landscape stays landscape, and any other
                // orientation becomes portrait. The button is tinted with the accent color while
                // locked and yellow while unlocked. Requested orientations other than the four
                // listed match neither branch, so the tap does nothing.
                4 -> {
                    val orientation = resources.configuration.orientation
                    Log.d("PlayerActivity", "OnClick:   currentOrientation = $orientation")
                    Log.d("PlayerActivity", "OnClick: requestedOrientation = $requestedOrientation")
                    when (requestedOrientation) {
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
                        ActivityInfo.SCREEN_ORIENTATION_FULL_USER -> {
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                Log.d("PlayerActivity", "OnClick: lock to landscape")
                                requestedOrientation =
                                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            } else {
                                Log.d("PlayerActivity", "OnClick: lock to portrait")
                                requestedOrientation =
                                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                            }
                            ibOrientationLock.setColorFilter(
                                ContextCompat.getColor(activity, R.color.colorAccentDark)
                            )
                        }

                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT -> {
                            Log.d("PlayerActivity", "OnClick: unlock screen")
                            requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                            ibOrientationLock.setColorFilter(
                                ContextCompat.getColor(activity, R.color.colorYellow)
                            )
                        }
                    }
                }

                // Flips the favorite state of the current channel using the activity's
                // `channelId`. Id 10 does the same using `channel.channelId`.
                5 -> {
                    Log.d("PlayerActivity", "ibFavorite clicked for channel = $channel")
                    presenter.favoriteChannel(channelId, !channel.isFavorite)
                }

                6 ->
                    playPreviousChannel()

                7 ->
                    playNextChannel()

                // Shows a short info popup. For VOD, it also refreshes the title and both time
                // labels; the `!!` after `player?.` throws when there is no player. For live TV,
                // the text comes from, in order: the app-wide current event, the loaded channel
                // details, or the stored guide event.
                8 -> {
                    val application = applicationContext as CryptoPLAYApp
                    var message = ""
                    if (isVodPlayback) {
                        tvTitle.text = vodItem.title
                        tvTime1.text = getTimeText(player?.currentPosition!!)
                        tvTime2.text = getTimeText(player?.duration!!)
                        message = vodItem.description
                    } else {
                        val startupTasks = application.startupTasks
                        if (startupTasks.currentEvent != null) {
                            message = "${startupTasks.currentEvent?.title}\n\n${startupTasks.currentEvent!!.description}"
                        } else {
                            // channelDetailsResponse is lateinit and may not be loaded yet
                            val channelDetailsLoaded = try {
                                channelDetailsResponse
                                true
                            } catch (e: UninitializedPropertyAccessException) {
                                false
                            }
                            if (!channelDetailsLoaded) {
                                // `epgEvent` is read the same guarded way, and an unset value is
                                // treated as null, which leaves the message empty.
                                val event = try { epgEvent } catch (e: UninitializedPropertyAccessException) { null }
                                if (event != null) {
                                    message = event.description
                                }
                            } else {
                                message = "${channelDetailsResponse.currentProgram?.title}\n\n${channelDetailsResponse.currentProgram?.description}"
                            }
                        }
                    }
                    // An empty message is replaced by the "no description" text, so a popup is
                    // shown in every case.
                    if (message.isNotEmpty()) {
                        infoDialog = PopupUtility.showBriefPopup(activity, message)
                        infoDialog.show()
                        infoDialog.window!!.setBackgroundDrawable(
                            ColorDrawable(
                                Color.TRANSPARENT
                            )
                        )
                    } else {
                        message = getString(R.string.no_description)
                        infoDialog = PopupUtility.showBriefPopup(activity, message)
                        infoDialog.show()
                        infoDialog.window!!.setBackgroundDrawable(
                            ColorDrawable(
                                Color.TRANSPARENT
                            )
                        )
                    }
                }

                // Toggles play and pause. Pausing also sends a heartbeat to the presenter.
                // Resuming clears the last GUID, restarts the VOD countdown and logs a tracker
                // event.
                9 -> {
                    Log.d(
                        "PlayerActivity", "setUp: player?.playWhenReady = " + player?.playWhenReady
                    )
                    if (player != null && player!!.playWhenReady) {
                        player?.playWhenReady = false
                        ibPlayIcon.setImageDrawable(activity.getDrawable(R.drawable.icon_pause))
                        if (isVodPlayback) cancelEpgTimer()
                        val qoeTracker = PlaybackState.qoeTracker
                        qoeTracker.AddEvent(13)
                        // The id, play URL and GUID are taken from the VOD item during VOD
                        // playback and from the channel otherwise. The URL and GUID are Base64
                        // encoded without line breaks.
                        val playlistId = if (isVodPlayback) vodId else channelId
                        val url = Base64.encodeToString(
                            if (isVodPlayback) vodItem.playUrl.toByteArray() else channel.playUrl.toByteArray(),
                            Base64.NO_WRAP
                        )
                        val guid = Base64.encodeToString(
                            if (isVodPlayback) vodItem.guid.toByteArray() else guid.toByteArray(),
                            Base64.NO_WRAP
                        )
                        val stringTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(
                            System.currentTimeMillis()
                        )
                        // The timestamp is formatted as "yyyy-MM-dd HH:mm:ss" in the default time
                        // zone before being passed to `encode`. The device's `ANDROID_ID` and the
                        // "brand:model" string go through `encode` too.
                        val date = encode(stringTime!!)
                        val deviceId = Settings.Secure.getString(
                            applicationContext.contentResolver, Settings.Secure.ANDROID_ID
                        )
                        val deviceName = encode(deviceId)
                        val currentPlayer = player
                        if (currentPlayer != null) {
                            // `playState` is 2 while casting, or when playing locally with a
                            // playback state of 3. Otherwise it is 0. These values are read after
                            // `playWhenReady` has just been set to false.
                            val playState =
                                if ((castSession == null && currentPlayer.isPlaying && player?.playbackState == 3) || castSession != null) 2 else 0
                            // For non-channel playback while casting, the elapsed time is the
                            // remote position in seconds, and it is also stored in
                            // `playbackPosition`. If the cast session has no remote client, the
                            // `return` leaves `onClick`, so no heartbeat and no event 41 are sent.
                            // Without casting, the local position in seconds is used.
                            val elapsedTime = when {
                                !isPlayingChannel -> castSession?.let { session ->
                                    val remoteMediaClient = session.remoteMediaClient ?: return
                                    playbackPosition = remoteMediaClient.approximateStreamPosition
                                    playbackPosition.toInt() / 1000
                                } ?: (player?.currentPosition!!.toInt() / 1000)
                                // For a channel buffer longer than two minutes, the result is the
                                // wall-clock second that playback corresponds to. For example,
                                // with a duration of 600000 ms, a position of 540000 ms and a
                                // clock of 1000000 ms: (1000000 − 60000) / 1000 = 940. Otherwise
                                // the current epoch second is sent.
                                castSession == null && player != null && player!!.duration > 2 * 60 * 1000L -> {
                                    ((System.currentTimeMillis() - (player!!.duration - player!!.currentPosition.toInt())) / 1000).toInt()
                                }
                                else -> (System.currentTimeMillis() / 1000).toInt()
                            }
                            Timber.d("sendHeartBeat_m->playState:$playState,elapsedTime:$elapsedTime")
                            presenter.sendHeartBeat(
                                url,
                                date,
                                guid,
                                deviceName,
                                playlistId,
                                playState,
                                elapsedTime,
                                encode(Build.BRAND + ":" + Build.MODEL)
                            )
                            qoeTracker.AddEvent(41)
                        }
                    } else {
                        // Clears `lastGUID` on the aliased playback object before playback
                        // resumes.
                        RequestFactory.lastGUID = ""
                        player?.play()
                        ibPlayIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_play))
                        if (isVodPlayback) {
                            // The labeled `apply` lets a null player skip the timer setup without
                            // leaving `onClick`, so event 14 is still logged.
                            player.apply optionalNull@{
                                if (this == null) {
                                    return@optionalNull
                                }
                                Log.d(
                                    "PlayerActivity", "startPlayTimer: duration = " + this.duration
                                )
                                // Starts a new countdown for the full duration and stores it in
                                // `epgTimer`, which the pause branch cancels for VOD.
                                epgTimer = PlayerCountdownTimer(
                                    activity, this.duration, 0
                                ).start()
                                tvTime1.text = getTimeText(this.currentPosition)
                                tvTime2.text = getTimeText(this.duration)
                            }
                        }
                        PlaybackState.qoeTracker.AddEvent(14)
                    }
                }

                10 -> {
                    Log.d("PlayerActivity", "ibFavorite clicked for channel = $channel")
                    presenter.favoriteChannel(channel.channelId, !channel.isFavorite)
                }

                11 ->
                    playPreviousChannel()

                12 ->
                    playNextChannel()

                // Jumps forward to the next guide event in a time-shifted stream. `currentDate` is
                // the wall-clock time that the playback position corresponds to: now minus the
                // distance behind the live edge. `duration` holds that distance.
                13 -> {
                    if (player == null) return
                    var currentDate = 0L
                    var duration = 0L
                    val application = applicationContext as CryptoPLAYApp
                    currentDate = System.currentTimeMillis() - (player!!.duration - player!!.currentPosition)
                    duration = player!!.duration - player!!.currentPosition
                    Log.d("PlayerActivity", "eventmax t1:$currentDate")
                    application.startupTasks.events.apply {
                        // Only the first event whose span contains `currentDate` is used, with the
                        // start inclusive and the end exclusive. The loop breaks after that event,
                        // whether or not it seeks. If no event matches, nothing seeks.
                        for (event in this) {
                            if (event.startTime > currentDate || event.endTime <= currentDate) {
                                continue
                            }
                            var milliSeconds = currentDate - event.startTime
                            // The jump happens only when the event has both times set and playback
                            // is more than 10 s behind live. For example, 600000 ms behind live,
                            // with the next event starting 300000 ms ahead of `currentDate`, moves
                            // a position of 3000000 to 3300000.
                            if (event.startTime != 0L && event.endTime != 0L && duration > 10000) {
                                Log.d("PlayerActivity", "eventmax jump to next event")
                                val itemPos = this.indexOf(event)
                                val nextItem = if (itemPos < this.size - 1) {
                                    this.getOrNull(itemPos + 1)
                                } else null
                                // Without a next event, `milliSeconds` stays as the time already
                                // played in the current event, and the seek moves forward by that
                                // amount.
                                if (nextItem != null) {
                                    milliSeconds = nextItem.startTime - currentDate
                                    tvTitle.text = nextItem.title
                                    tvTime1.text = ""
                                    tvTime2.text = ""
                                }
                                // A target beyond the buffer is clamped to 10 s before its end.
                                if (player!!.currentPosition + milliSeconds > player!!.duration) {
                                    player!!.seekTo(
                                        currentWindow, player!!.duration - 10000
                                    )
                                } else {
                                    player!!.seekTo(
                                        currentWindow, player!!.currentPosition + milliSeconds
                                    )
                                }
                            }
                            break
                        }
                        // The app-wide seek offset is reset after every press, even when no event
                        // matched.
                        application.startupTasks.seekOffset = 0L
                    }
                }

                // Jumps back by guide event, finding the current event the same way as id 13.
                // Within the first minute of an event, it goes to the previous event's start.
                // Otherwise it goes to the current event's start.
                14 -> {
                    if (player == null) return
                    var currentDate = 0L
                    val application = applicationContext as CryptoPLAYApp
                    currentDate = System.currentTimeMillis() - (player!!.duration - player!!.currentPosition)
                    Log.d("PlayerActivity", "eventmin t1:$currentDate")
                    application.startupTasks.events.apply {
                        for (event in this) {
                            if (event.startTime > currentDate || event.endTime <= currentDate) {
                                continue
                            }
                            var milliSeconds = currentDate - event.startTime
                            if (event.startTime != 0L && event.endTime != 0L) {
                                if (milliSeconds < 60 * 1000) {
                                    // play previous
                                    Log.d("PlayerActivity", "eventmin jump to previous event")
                                    val currentPos = this.indexOf(event)
                                    // With no previous event, `milliSeconds` stays as the time
                                    // into the current event, so the seek lands at the current
                                    // event's start. For example, 30 s into an event whose
                                    // predecessor started 20 minutes earlier gives a jump back of
                                    // 1230000 ms.
                                    val prevItem = if (currentPos != 0) {
                                        this[currentPos - 1]
                                    } else null
                                    if (prevItem != null) {
                                        milliSeconds = currentDate - prevItem.startTime
                                        tvTitle.text = prevItem.title
                                        tvTime1.text = ""
                                        tvTime2.text = ""
                                    }
                                    // A target before the buffer's start is clamped to position 1.
                                    if (player!!.currentPosition - milliSeconds < 0) {
                                        Log.d("PlayerActivity", "eventmin pos1")
                                        player!!.seekTo(
                                            currentWindow, 1)
                                    } else {
                                        Log.d("PlayerActivity", "eventmin pos2")
                                        player!!.seekTo(
                                            currentWindow, player!!.currentPosition - milliSeconds
                                        )
                                    }
                                } else {
                                    Log.d("PlayerActivity", "eventmin jump to start")
                                    // Rewinds by the time spent in the current event, clamped to
                                    // position 1 when that time exceeds the current position.
                                    if (milliSeconds > player!!.currentPosition) {
                                        Log.d("PlayerActivity", "eventmin pos3")
                                        player!!.seekTo(
                                            currentWindow, 1)
                                    } else {
                                        Log.d("PlayerActivity", "eventmin pos4")
                                        player!!.seekTo(
                                            currentWindow, player!!.currentPosition - milliSeconds
                                        )
                                    }
                                }
                            }
                            break
                        }
                        // As in id 13, the seek offset is reset once the loop ends.
                        application.startupTasks.seekOffset = 0L
                    }
                }

                // Rewinds 10 s in the current window. No lower bound is applied here.
                15 -> {
                    player?.apply {
                        seekTo(
                            currentWindow, currentPosition - 10000
                        )
                    }
                }
                else -> {
                    // Any id above 15, or below 0, seeks 10 s forward. Nothing happens when there
                    // is no player.
                    player?.apply {
                        seekTo(
                            currentWindow, currentPosition + 10000
                        )
                    }
                }
            }
        }
    }
}
