/*
 * Routes the results of the player presenter's asynchronous calls, with the opcode given at
 * construction choosing one fixed branch of accept. Error branches cast the result to Throwable,
 * log it, usually hide the loading indicator and show a warning, and pass networking-library
 * ANError failures to the presenter's handleError. Opcode 4 takes a VOD item and builds a
 * heartbeat URL, a Widevine DRM MediaItem and, for DASH URLs, a custom DASH source, then plays it
 * locally or hands it to a cast session and starts the heartbeat. Opcode 6 takes a channel list,
 * sorts it, schedules a timer for the earliest program end and fills the event list. Most branches
 * cast the presenter's view to PlayerActivity.
 */
package norvinia.cryptoplay.ui.player

import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.util.Log

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.dash.DefaultDashChunkSource
import androidx.media3.exoplayer.source.MediaSource

import com.androidnetworking.error.ANError
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import player.PlayerConfig
import norvinia.cryptoplay.CryptoPLAYApp
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.ChannelListResponse
import norvinia.cryptoplay.data.network.model.EPGChannel
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BaseActivity
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.epg.EpgComparator
import norvinia.cryptoplay.utility.PlaybackState
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import encoding.ValueEncoder as QueryEncoder
import org.joda.time.format.DateTimeFormat
import io.reactivex.functions.Consumer
import playback.PlaybackInfo as RequestFactory
import timber.log.Timber

import java.util.Collections

/**
 * The opcode never changes, so an instance serves one callback; the result passed in must have the
 * type that branch casts to, or the cast in accept throws.
 */
class PlayerResultHandler(val owner: PlayerPresenter, val opcode: Int) : Consumer<Any?> {
    /**
     * Result is typed Any? because the same class is used for both success and error callbacks,
     * and each branch casts it itself.
     */
    override fun accept(result: Any?) {
        when (opcode) {
            0 -> {
                // A null result makes this cast throw, since Throwable here is non-nullable.
                val throwable = result as Throwable
                val presenter = owner
                Log.d("PlayerPresenter", "favoriteChannel: error")
                presenter.getMvpView()
                (presenter.getMvpView() as PlayerActivity).hideLoading()
                (presenter.getMvpView() as BaseActivity).showWarning("favoriteChannel: Error happened!")
                throwable.printStackTrace()
                // Only ANError failures reach the presenter's shared error handling; any other
                // throwable is just printed.
                if (throwable is ANError) {
                    presenter.handleError(throwable)
                }
            }

            1 -> {
                val throwable = result as Throwable
                val presenter = owner
                Log.d("PlayerPresenter", "getEPGData: error")
                presenter.getMvpView()
                (presenter.getMvpView() as PlayerActivity).hideLoading()
                (presenter.getMvpView() as BaseActivity).showWarning("getEPGData: Error happened!")
                throwable.printStackTrace()
                if (throwable is ANError) {
                    presenter.handleError(throwable)
                }
            }

            2 -> {
                val throwable = result as Throwable
                val presenter = owner
                Log.d("PlayerPresenter", "sendHeartBeat: error")
                presenter.getMvpView()
                // Hands the error message to the crash reporter's log
                val crashReporter = FirebaseCrashlytics.getInstance()
                val message = "getChannelUrl:" + throwable.message
                crashReporter.log(message)
                // The warning appears only while PlaybackState.currentIndex equals 3; otherwise
                // the failure goes only to the log and the crash reporter, and this branch never
                // hides the loading indicator.
                if (PlaybackState.currentIndex == 3) {
                    (presenter.getMvpView() as BaseActivity).showWarning("sendHeartBeat: Error happened!")
                }
            }

            3 -> {
                val throwable = result as Throwable
                val presenter = owner
                Log.d("PlayerPresenter", "getChannelUrl: error")
                presenter.getMvpView()
                // Hands the error message to the crash reporter's log
                val crashReporter = FirebaseCrashlytics.getInstance()
                val message = "getChannelUrl:" + throwable.message
                crashReporter.log(message)
                (presenter.getMvpView() as PlayerActivity).hideLoading()
                (presenter.getMvpView() as BaseActivity).showWarning("getChannelUrl: Error happened!")
                throwable.printStackTrace()
                if (throwable is ANError) {
                    presenter.handleError(throwable)
                }
            }

            4 -> {
                // A null item skips all playback setup, but the loading indicator is still hidden
                // at the end of the branch.
                val vodItem = result as HomeChildItem?
                val presenter = owner
                Log.d("PlayerPresenter", "getPlayUrl: success: $vodItem")
                if (vodItem != null) {
                    // The lock flag is set from the parental control provider's level before the
                    // item is stored or shown.
                    vodItem.setLockedByAgeRestriction(
                        (presenter.parentalControlProvider as ParentalControlProvider)
                            .getProviderLevel())
                    val playerActivity = presenter.getMvpView() as PlayerActivity
                    // A null or blank playUrl takes the else branch, which reports a playback
                    // error and starts no player or heartbeat.
                    if (vodItem.playUrl != null && !vodItem.playUrl.isBlank()) {
                        Log.d("PlayerActivity", "onUrlReceived: homeChildItem = $vodItem")
                        // The current channel is replaced by a placeholder built from empty
                        // strings and -1 values while this item plays.
                        playerActivity.channel = EPGChannel("", "", -1, -1, "")
                        val startupTasks = (playerActivity.applicationContext as CryptoPLAYApp).startupTasks
                        startupTasks.currentItem = vodItem
                        playerActivity.vodItem = vodItem
                        // Priority runs from lowest to highest, with later assignments winning:
                        // stored preference if not -1, then the parent's interval if positive,
                        // then the item's own if positive. Example: preference 30, parent 0, item
                        // 15 gives 15; preference -1, parent 20, item 0 gives 20.
                        if ((playerActivity.presenter as BasePresenter).dataManager.preferencesHelper.getHeartbeatInterval() != -1) {
                            playerActivity.heartbeatInterval =
                                (playerActivity.presenter as BasePresenter).dataManager.preferencesHelper.getHeartbeatInterval()
                        }
                        if (playerActivity.vodItem.parentHeartbeatInterval > 0) {
                            playerActivity.heartbeatInterval = playerActivity.vodItem.parentHeartbeatInterval
                        }
                        if (playerActivity.vodItem.heartbeatInterval > 0) {
                            playerActivity.heartbeatInterval = playerActivity.vodItem.heartbeatInterval
                        }
                        playerActivity.slidingLayout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
                        playerActivity.slidingLayout.setCoveredFadeColor(playerActivity.resources.getColor(2131099729))
                        playerActivity.tvTitle.text = playerActivity.vodItem.title
                        val headerParams = HashMap<String, String>()
                        val customParams = HashMap<String, String>()
                        // Joda formats the current time in the default time zone; the value later
                        // goes into the NowStamp parameter.
                        val nowStamp = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(System.currentTimeMillis())
                        Log.d("PlayerActivity", "onUrlReceived: time = $nowStamp")
                        val brand = Build.BRAND
                        val model = Build.MODEL
                        Log.d("PlayerActivity", "onUrlReceived: " + brand + " --- " + model)
                        Log.d(
                            "PlayerActivity",
                            "hasExtra INTENT_EXTRA_PACKAGERTYPE : = " +
                                (if (playerActivity.intent.hasExtra("packagerType")) playerActivity.intent.getIntExtra("packagerType", 0) else 0)
                        )
                        // These static fields are shared state that is reset and then filled
                        // before any source is built; streamUrl keeps the URL as received, before
                        // the archive rewrite below.
                        RequestFactory.pendingAuth = ""
                        RequestFactory.streamUrl = vodItem.playUrl.toString()
                        // When PlayerConfig.isHls is 2, the URL is rewritten, e.g. "/x/index.mpd"
                        // becomes "/x/archive.mpd"; the rewritten URL is used for ContentUrl, the
                        // CN URL and the media item.
                        if (PlayerConfig.isHls == 2) {
                            val playUrl = vodItem.playUrl
                            vodItem.playUrl = playUrl.replace("index.mpd", "archive.mpd")
                            Log.d("PlayerActivity", "modify playUrl : = " + vodItem.playUrl)
                        }
                        Log.d("PlayerActivity", "homeChildItem.startTime : = " + vodItem.startTime)
                        // Despite its name, headerParams ends up in the URL query string, not in
                        // HTTP headers; all values except DrmSystem, assetId and PlayState go
                        // through QueryEncoder first.
                        headerParams["DrmSystem"] = "widevine"
                        headerParams["assetId"] = vodItem.id.toString()
                        headerParams["KeyId"] = QueryEncoder.encode(vodItem.guid)
                        headerParams["UniqueDeviceId"] = QueryEncoder.encode(
                            Settings.Secure.getString(playerActivity.applicationContext.contentResolver, "android_id")
                        )
                        headerParams["DeviceTypeName"] = QueryEncoder.encode("$brand:$model")
                        headerParams["ContentUrl"] = QueryEncoder.encode(vodItem.playUrl)
                        headerParams["NowStamp"] = QueryEncoder.encode(nowStamp)
                        headerParams["PlayState"] = "1"
                        // customParams is the only map sent as HTTP headers, through
                        // setLicenseRequestHeaders on the DRM configuration.
                        customParams["x-client-certificate"] =
                            QueryEncoder.encode((playerActivity.presenter as BasePresenter).certificate())
                        (playerActivity.presenter as BasePresenter).dataManager.preferencesHelper.getDeviceToken()
                        var heartbeatUrl: String
                        // The path ends with "?" and every parameter is added with a leading "&",
                        // so the query begins with "?&".
                        heartbeatUrl = if ((playerActivity.presenter as BasePresenter).getBaseUrl() != null) {
                            (playerActivity.presenter as BasePresenter).getBaseUrl() + "src/OTT/api/v1/assets/heartbeat?"
                        } else {
                            "https://stream.example/src/OTT/api/v1/assets/heartbeat?"
                        }
                        // Every parameter is appended to the heartbeat query string
                        for ((key, value) in headerParams) {
                            Log.d("PlayerActivity", "onUrlReceived: $key --- $value")
                            heartbeatUrl = "$heartbeatUrl&$key=$value"
                        }
                        // Flag 2 is Base64.NO_WRAP, so the encoded guid and URL carry no line
                        // breaks inside the URL.
                        val encodedGuid = Base64.encodeToString(vodItem.guid.toByteArray(Charsets.UTF_8), 2)
                        val encodedPlayUrl = Base64.encodeToString(vodItem.playUrl.toByteArray(Charsets.UTF_8), 2)
                        // licenseUrl repeats DrmSystem, KeyId and ContentUrl after the loop, with
                        // KeyId and ContentUrl in Base64 rather than QueryEncoder form, so those
                        // keys appear twice; the DRM configuration below uses heartbeatUrl, not
                        // this field.
                        playerActivity.licenseUrl =
                            "$heartbeatUrl&DrmSystem=widevine&KeyId=$encodedGuid" + "&ContentUrl=" + encodedPlayUrl
                        Log.d("PlayerActivity", "onUrlReceived: final url_two = $heartbeatUrl")
                        var cnPlayUrl = vodItem.playUrl
                        // CN is added only when cnValue is non-empty and the item sets includeCN.
                        // Example: "a.mpd?x=1" becomes "a.mpd?x=1&CN=v", and "a.mpd" becomes
                        // "a.mpd?CN=v".
                        if (playerActivity.cnValue != "" && vodItem.includeCN) {
                            cnPlayUrl = if (cnPlayUrl.contains("?")) {
                                cnPlayUrl + "&CN=" + playerActivity.cnValue
                            } else {
                                cnPlayUrl + "?CN=" + playerActivity.cnValue
                            }
                        }
                        RequestFactory.playbackUrl = cnPlayUrl
                        val uri = Uri.parse(cnPlayUrl)
                        // Widevine configuration: license requests go to heartbeatUrl with the
                        // certificate header, multiple sessions are allowed, and sessions are
                        // forced for both video and audio tracks.
                        val mbuilder = MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                        mbuilder.setLicenseUri(if (heartbeatUrl == null) null else Uri.parse(heartbeatUrl))
                        mbuilder.setLicenseRequestHeaders(ImmutableMap.copyOf(customParams))
                        mbuilder.setMultiSession(true)
                        mbuilder.setForcedSessionTrackTypes(ImmutableList.of(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO))
                        playerActivity.mediaItem =
                            MediaItem.Builder().setUri(uri).setDrmConfiguration(mbuilder.build()).build()
                        Log.d(
                            "PlayerActivity",
                            "onUrlReceived: homechilditem " + vodItem.playUrl + " ::::: " + vodItem.playUrl.contains(".mpd")
                        )
                        // The DASH check looks at vodItem.playUrl without the CN suffix; any other
                        // URL leaves mediaSource null, which later sends playback through
                        // setMediaItem instead.
                        val mediaSource: MediaSource? = if (vodItem.playUrl.contains(".mpd")) {
                            Log.d("PlayerActivity", "onUrlReceived: dash")
                            val chunkDataSourceFactory = DefaultHttpDataSource.Factory()
                            // Only chunk downloads report to the transfer listener; the manifest
                            // data source factory has none.
                            chunkDataSourceFactory.setTransferListener(DataSourceListener())
                            val chunkSourceFactory = DefaultDashChunkSource.Factory(chunkDataSourceFactory)
                            val manifestDataSourceFactory = DefaultHttpDataSource.Factory()
                            val playlistLoader = PlaylistLoader()
                            // For DASH, playbackUrl is set again to the URL without CN, replacing
                            // the value set just after the CN step.
                            RequestFactory.playbackUrl = vodItem.playUrl.toString()
                            val factory = DashMediaSource.Factory(chunkSourceFactory, manifestDataSourceFactory)
                            // Manifests are parsed by PlaylistLoader instead of the default DASH
                            // manifest parser.
                            factory.setManifestParser(playlistLoader)
                            factory.createMediaSource(playerActivity.mediaItem)
                        } else {
                            null
                        }
                        // The display size is read now so that the QoE session opened below is
                        // given the current screen width and height.
                        playerActivity.windowManager.defaultDisplay.getMetrics(playerActivity.displayMetrics)
                        playerActivity.screenWidth = playerActivity.displayMetrics.widthPixels
                        playerActivity.screenHeight = playerActivity.displayMetrics.heightPixels
                        PlaybackState.qoeTracker.NewSession(
                            vodItem.guid, vodItem.title, vodItem.id, playerActivity.screenWidth, playerActivity.screenHeight
                        )
                        PlaybackState.qoeTracker.AddEvent(10)
                        // The report is scheduled only while the flag is false and the flag is
                        // then set, so later URLs in the same state do not schedule it again.
                        if (!PlaybackState.isBuffering) {
                            playerActivity.scheduleQoeReport()
                            PlaybackState.isBuffering = true
                        }
                        playerActivity.isPlayingChannel = false
                        // Playback goes to the activity's cast session if it has one, otherwise to
                        // the cast framework's current session; only when neither exists does it
                        // play locally.
                        val castSession = playerActivity.castSession
                        if (castSession == null) {
                            val session = playerActivity.castContext?.sessionManager?.currentCastSession
                            Log.d("PlayerActivity", "onUrlReceived, current session == null ?: " + (session == null))
                            if (playerActivity.castContext?.sessionManager?.currentCastSession != null) {
                                val currentSession = playerActivity.castContext?.sessionManager?.currentCastSession
                                if (currentSession != null) {
                                    playerActivity.onCastSessionConnected(currentSession)
                                }
                            } else {
                                Log.d("PlayerActivity", "location3: " + playerActivity.playbackPosition)
                                Log.d("PlayerActivity", "location4: " + playerActivity.currentWindow)
                                if (mediaSource != null) {
                                    Log.d("PlayerActivity", "onUrlReceived: Play Dash Source")
                                    // The player is stopped before its sources are replaced so the
                                    // new DASH source starts fresh.
                                    val player = playerActivity.player!!
                                    player.stop()
                                    player.setMediaSources(Collections.singletonList(mediaSource))
                                    playerActivity.player!!.prepare()
                                    playerActivity.player!!.play()
                                    // A saved position of 0 seeks to 1 ms rather than 0; any other
                                    // value resumes the saved window and position.
                                    if (playerActivity.playbackPosition == 0L) {
                                        playerActivity.player!!.seekTo(1L)
                                    } else {
                                        playerActivity.player!!.seekTo(playerActivity.currentWindow, playerActivity.playbackPosition)
                                    }
                                } else {
                                    // With no DASH source, the player gets the DRM MediaItem
                                    // directly and builds its own source from it.
                                    Log.d("PlayerActivity", "onUrlReceived: Play hls source")
                                    playerActivity.player!!.setMediaItem(playerActivity.mediaItem)
                                    playerActivity.player!!.prepare()
                                    playerActivity.player!!.play()
                                    if (playerActivity.playbackPosition == 0L) {
                                        playerActivity.player!!.seekTo(1L)
                                    } else {
                                        playerActivity.player!!.seekTo(playerActivity.currentWindow, playerActivity.playbackPosition)
                                    }
                                }
                                // The saved position and duration on the app's startup tasks are
                                // cleared only after local playback starts, not when casting.
                                startupTasks.lastPosition = 0L
                                startupTasks.lastDuration = 0L
                            }
                        } else {
                            playerActivity.onCastSessionConnected(castSession)
                        }
                        // The heartbeat starts for both cast and local playback, using the
                        // interval chosen above.
                        playerActivity.startHeartbeat()
                    } else {
                        // A null or blank URL only logs a warning and shows the playback error;
                        // the previous player state is left as it was.
                        val logTree = Timber.asTree()
                        Timber.tag("PlayerActivity")
                        logTree.w("onUrlReceived playurl is not set")
                        playerActivity.showPlaybackError()
                    }
                }
                (presenter.getMvpView() as PlayerActivity).hideLoading()
            }

            5 -> {
                val throwable = result as Throwable
                val presenter = owner
                Log.d("PlayerPresenter", "getPlayUrl: error")
                presenter.getMvpView()
                (presenter.getMvpView() as PlayerActivity).hideLoading()
                (presenter.getMvpView() as BaseActivity).showWarning("getPlayUrl: Error happened!")
                throwable.printStackTrace()
                if (throwable is ANError) {
                    presenter.handleError(throwable)
                }
            }

            6 -> {
                val channelListResponse = result as ChannelListResponse?
                val presenter = owner
                Log.d("PlayerPresenter", "getChannelData: success: $channelListResponse")
                if (channelListResponse != null) {
                    for (channelDetailsResponse in channelListResponse.rows) {
                        // Each channel and its current program get the age lock flag, and the
                        // program also copies the channel's parental level.
                        channelDetailsResponse.setLockedByAgeRestriction(presenter.isAgeRestricted())
                        if (channelDetailsResponse.currentProgram != null) {
                            channelDetailsResponse.currentProgram?.parentParentalLevel = channelDetailsResponse.getParentalLevel()
                            channelDetailsResponse.currentProgram?.setLockedByAgeRestriction(presenter.isAgeRestricted())
                        }
                    }
                    // The copy is sorted by asset order, so the adapter below and the channel
                    // ids get the channels in that order.
                    val arrayList = ArrayList<ChannelDetailsResponse>()
                    arrayList.addAll(channelListResponse.rows!!)
                    Collections.sort<ChannelDetailsResponse>(arrayList, EpgComparator(9))
                    val playerActivity = presenter.getMvpView() as PlayerActivity
                    Log.d("PlayerActivity", "ChannelDataReceived:" + arrayList.size)
                    // If no channel has both a start time and a duration, nextChannel stays an
                    // empty response and duration stays Long.MAX_VALUE.
                    var nextChannel = ChannelDetailsResponse()
                    var duration = Long.MAX_VALUE
                    // Find the channel whose current program ends first
                    for (channel in arrayList) {
                        // Ids are only ever appended here, so each list received adds every
                        // channel id again.
                        playerActivity.channelIds.add(Integer.valueOf(channel.id))
                        if (channel.currentProgram?.startTime != null && channel.currentProgram?.duration != null) {
                            val startTime: Long = channel.currentProgram?.startTime!!
                            // Start time and duration are in seconds, as is the current time after
                            // division. Example: start 1000, duration 1800, now 2500 gives 300
                            // seconds left; a program already over gives zero or a negative value.
                            val remaining =
                                channel.currentProgram?.duration!! + startTime - System.currentTimeMillis() / 1000
                            if (duration > remaining) {
                                nextChannel = channel
                                duration = remaining
                            }
                        }
                    }
                    Log.d("PlayerActivity", "ChannelUpdate next_update: $duration")
                    Log.d("PlayerActivity", "ChannelUpdate next_update channel: " + nextChannel.name)
                    Log.d("PlayerActivity", "ChannelUpdate --------------")
                    // Seconds become milliseconds, e.g. 300 becomes 300000; any pending
                    // hideControlsTask is removed first so at most one is queued, and none is
                    // posted when the delay is zero or negative.
                    val delayMs = duration * 1000
                    val handler = playerActivity.mainHandler
                    val updateTask = playerActivity.hideControlsTask
                    handler.removeCallbacks(updateTask)
                    if (delayMs > 0L) {
                        handler.postDelayed(updateTask, delayMs)
                    }
                    val eventListAdapter = playerActivity.eventListAdapter
                    val channelId = playerActivity.channelId
                    val adapter = eventListAdapter
                    // The adapter's list is replaced by the sorted copy, and selectedIndex is
                    // given the channel id rather than a list position.
                    val items = adapter.items
                    items.clear()
                    items.addAll(arrayList)
                    adapter.selectedIndex = channelId
                    adapter.hasData = true
                    adapter.refresh()
                    val eventListAdapter2 = playerActivity.eventListAdapter
                    val channelId2 = playerActivity.channelId
                    val adapter2 = eventListAdapter2
                    // A linear search finds the first row whose id matches the current channel;
                    // with no match, position stays -1 and the list does not scroll.
                    var position = -1
                    if (adapter2.hasData) {
                        val items2 = adapter2.items
                        for (index in items2.indices) {
                            if ((items2[index] as ChannelDetailsResponse).id == channelId2) {
                                position = index
                                break
                            }
                        }
                    }
                    if (position >= 0) {
                        playerActivity.rvEventListPanel.scrollToPosition(position)
                    }
                }
            }

            else -> {
                // Any opcode other than 0 to 6 lands here; unlike most other error branches it
                // shows a warning without hiding the loading indicator.
                val throwable = result as Throwable
                val presenter = owner
                Log.d("PlayerPresenter", "getChannelData: error")
                presenter.getMvpView()
                (presenter.getMvpView() as BaseActivity).showWarning("getChannelData: Error happened!")
                throwable.printStackTrace()
                if (throwable is ANError) {
                    presenter.handleError(throwable)
                }
            }
        }
    }
}
