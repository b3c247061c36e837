/*
 * Handles the success results of two player-screen requests, choosing how by which constructor
 * built it. Built from the presenter alone, it reads the value as channel details: it applies
 * age-restriction locks, fills the channel name and program time labels, and then either shows the
 * PIN overlay or hands the response to the activity to start playback. Built with a boolean, it
 * reads the value as a favorite-request result and stores that boolean as the channel's favorite
 * state. All screen state lives on the PlayerActivity that the presenter's view is cast to. Both
 * paths end by hiding the loading indicator, also when the value is null.
 */
package norvinia.cryptoplay.ui.player

import android.util.Log
import android.view.View
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.DummyResponse
import norvinia.cryptoplay.data.network.model.EPGChannel
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import androidx.core.content.ContextCompat
import io.reactivex.functions.Consumer
import org.joda.time.DateTime
import timber.log.Timber
import timeutil.TimeRangeFormatter

/**
 * accept gets the emitted value untyped and casts it according to kind, so a value of the other
 * response type makes the cast throw ClassCastException.
 */
class PlayerCallback2 : Consumer<Any?>

{
    val presenter : PlayerPresenter
    /**
     * In the favorite path this is the favorite state that gets stored; the channel-details path
     * branches on it as well.
     */
    val extra : Boolean
    /**
     * The first constructor sets 0 and the second sets 1; any value other than 0 takes the
     * favorite path.
     */
    val kind : Int

    /**
     * Channel-details callback: extra is fixed at false.
     */
    constructor(presenter: PlayerPresenter){
        this.kind = 0
        this.extra = false
        this.presenter = presenter
    }

    /**
     * Favorite-result callback: extra is the favorite state to store once the request succeeds.
     */
    constructor(presenter: PlayerPresenter, extra: Boolean ){
        this.kind = 1
        this.presenter = presenter
        this.extra = extra
    }

    override fun accept(value: Any?) {
        when (this.kind){
            0 -> {
                // The cast is to a nullable type, so a null value passes through and only the
                // final hideLoading runs.
                val response = value as ChannelDetailsResponse?
                Log.d("PlayerPresenter", "getChannelUrl: success: $response")
                val parentalControl = this.presenter.parentalControlProvider
                if (response != null && !this.extra) {
                    val provider = parentalControl as ParentalControlProvider
                    // The lock state is applied before any shouldShowLocked call further down.
                    response.setLockedByAgeRestriction(provider.providerLevel)
                    if (response.currentProgram != null) {
                        if (response.currentProgram != null) {
                            // The program takes the channel's parental level before its own lock
                            // state is applied.
                            response.currentProgram!!.parentParentalLevel = response.getParentalLevel()
                        }

                        if (response.currentProgram != null) {
                            response.currentProgram!!.setLockedByAgeRestriction(provider.providerLevel)
                        }
                    }
                    val player = presenter.view as PlayerActivity

                    // A null or blank playUrl skips all UI setup and goes to the playback-error
                    // branch.
                    if (!response.playUrl.isNullOrBlank()) {
                        player.vodItem = HomeChildItem()
                        player.channel = EPGChannel(response)
                        player.channelDetailsResponse = response
                        val date = DateTime()
                        // The EPG request is keyed by the activity's channelId and the current
                        // time, not by an id from the response.
                        player.presenter.loadEpgData("" + player.channelId, date)
                        player.tvName.setText(response.name)
                        if (response.currentProgram?.title != "") {
                            player.tvTitle.setText(response.currentProgram?.title)
                        } else {
                            player.tvTitle.setText("")
                        }
                        // If either value is null or zero, both time labels are cleared.
                        if (player.channelDetailsResponse.currentProgram?.startTime == null || player.channelDetailsResponse.currentProgram?.duration == null || player.channelDetailsResponse.currentProgram?.startTime == 0L || player.channelDetailsResponse.currentProgram?.duration == 0L) {
                            player.tvTime1.setText("")
                            player.tvTime2.setText("")
                        } else {
                            // startTime and duration are multiplied by 1000 for DateTime, which
                            // takes milliseconds; startTime 1000 and duration 1800 give 1,000,000
                            // and 2,800,000 ms.
                            val startTime = player.channelDetailsResponse.currentProgram?.startTime!! * 1000
                            val endTime =
                                startTime + player.channelDetailsResponse.currentProgram?.duration!! * 1000
                            // This is a 24-hour label, such as "14:00 - 14:30".
                            val timeStart = DateTime(startTime).toLocalTime().toString("HH:mm")
                            val timeEnd = DateTime(endTime).toLocalTime().toString("HH:mm")
                            player.tvTime1.setText("$timeStart - $timeEnd")
                            // With no player instance tvTime2 is left unchanged and keeps its
                            // earlier text.
                            if (player.player != null) {
                                if (player.player!!.duration > 0) {
                                    // Wall-clock time of the position currently played
                                    val currentTime = (System.currentTimeMillis()
                                            - (player.player!!.duration - player.player!!.currentPosition))
                                    // Example: duration 60000 and position 45000 place the played
                                    // position 15 s before now; the label shows the range from
                                    // there to the program end, followed by the watching-live
                                    // text.
                                    val timeRangesEnd =
                                        TimeRangeFormatter.format(
                                            DateTime(currentTime),
                                            DateTime(endTime)
                                        ) + " ${player.getString(R.string.watching_live)}"
                                    player.tvTime2.setText(timeRangesEnd)
                                } else {
                                    player.tvTime2.setText("")
                                }
                            }
                        }

                        // The overlays are first reset to the unlocked state, and the locked
                        // branches below re-show them.
                        player.pinCodeContent.visibility = View.GONE
                        player.hidePlaybackView.visibility = View.GONE
                        player.playerControlButtons.visibility = View.INVISIBLE
                        player.exo_progress.visibility = View.INVISIBLE
                        // The controller auto-hides after 10 s in the unlocked case.
                        player.playerView.setControllerShowTimeoutMs(10000)
                        player.ibCast.isEnabled = true
                        val channelLocked = response.shouldShowLocked((player.parentalControlProvider as ParentalControlProvider).providerLevel)
                        Log.d("PlayerActivity", "onUrlReceived, channel PC: $channelLocked")
                        val programLocked = response.currentProgram?.shouldShowLocked((player.parentalControlProvider as ParentalControlProvider).providerLevel).toString()
                        Log.d("PlayerActivity", "onUrlReceived, channel program PC: $programLocked")

                        // Either the channel or its current program needs the PIN before playback
                        when {
                            // The channel-level lock is checked first, so a locked channel never
                            // reaches the program check. Both locks are skipped when
                            // isParentalControlEnabled is false.
                            response.shouldShowLocked((player.parentalControlProvider as ParentalControlProvider).providerLevel) && player.isParentalControlEnabled -> {
                                // Playback is paused (playWhenReady false) while the PIN is required.
                                // This dereferences the player with !!, so a null player throws
                                // here.
                                player.player!!.playWhenReady = false
                                player.ibCast.isEnabled = false
                                player.pinCodeContent.visibility = View.VISIBLE
                                player.hidePlaybackView.visibility = View.VISIBLE
                                player.playerControlButtons.visibility = View.INVISIBLE
                                player.pinCodeContent.applyUiResponse((player.presenter as BasePresenter).uiResponse(), null, null, null)
                                player.pinCodeContent.setAgeRestrictionText(response.maxAgeRestrictionToString)
                                player.pinCodeContent.loadBackgroundImage(response.iconUrl)
                                player.pinCodeContent.showPinResult(ParentalControlPinResults.NOT_VERIFIED, "")
                                // A negative timeout keeps the controller from auto-hiding, and
                                // hide-on-touch is off, so it stays visible while the PIN is
                                // pending.
                                player.playerView.setControllerShowTimeoutMs(-1)
                                player.playerView.setControllerHideOnTouch(false)
                                // The handler keeps the response so the activity can continue with
                                // it once the PIN result arrives.
                                player.pinCodeContent.resultCallback = OnUrlReceivedMaxAgeHandler(player, response)
                            }

                            // A null result from shouldShowLocked counts as unlocked through the
                            // elvis false.
                            response.currentProgram != null && response.currentProgram?.shouldShowLocked((player.parentalControlProvider as ParentalControlProvider).providerLevel) ?: false &&
                                    player.isParentalControlEnabled -> {

                                player.player!!.playWhenReady = false
                                player.ibCast.isEnabled = false
                                player.pinCodeContent.visibility = View.VISIBLE
                                player.hidePlaybackView.visibility = View.VISIBLE
                                player.playerControlButtons.visibility = View.INVISIBLE
                                player.pinCodeContent.applyUiResponse((player.presenter as BasePresenter).uiResponse(), null, null, null)
                                // Unlike the channel branch, the age text is set only when the
                                // program supplies one.
                                response.currentProgram?.maxAgeRestrictionToString?.let { it->
                                    player.pinCodeContent.setAgeRestrictionText(it)
                                }
                                player.pinCodeContent.loadBackgroundImage(response.iconUrl)
                                player.pinCodeContent.showPinResult(ParentalControlPinResults.NOT_VERIFIED, "")
                                player.playerView.setControllerShowTimeoutMs(-1)
                                player.playerView.setControllerHideOnTouch(false)
                                player.pinCodeContent.resultCallback = OnUrlReceivedProgramAgeHandler(player, response)
                            }

                            else -> player.onUrlReceived(response)
                        }
                        // This is reset to true after every response that has a URL, so a false
                        // value only skips the PIN check for this one response.
                        player.isParentalControlEnabled = true
                    } else {
                        // The warning goes through a tree taken from Timber, and playback falls
                        // back to the error view.
                        val tree: Timber.Tree = Timber.asTree()
                        Timber.tag("PlayerActivity")
                        tree.w("onUrlReceived playurl is not set")
                        player.showPlaybackError()
                    }
                } else if (response != null && this.extra) {
                    // This repeats the lock setup, except that the channel's parental level is not
                    // copied onto the program.
                    val provider = parentalControl as ParentalControlProvider
                    response.setLockedByAgeRestriction(provider.providerLevel)
                    if (response.currentProgram != null) {
                        response.currentProgram?.setLockedByAgeRestriction(provider.providerLevel)
                    }
                    val player = presenter.view as PlayerActivity
                    val channelId = player.channelId.toString()
                    Log.d("PlayerActivity", "onExtraChannelDataReceived, channelId: $$channelId,  response: $response")
                    // The activity's channel and guid are replaced by values built from this
                    // response, and the favorite and channel-switch buttons are shown.
                    player.channel = EPGChannel(response)
                    player.guid = response.guid
                    player.ibFavorite.visibility = View.VISIBLE
                    player.channelPrevious.visibility = View.VISIBLE
                    player.channelNext.visibility = View.VISIBLE
                    // The favorite, previous and next buttons share one listener class, told apart
                    // by the integer passed.
                    player.ibFavorite.setOnClickListener(
                        PlayerClickListener(
                            player,
                            10
                        )
                    )
                    val channel: EPGChannel = player.channel
                    // Red tint means favorite, white_transparent means not, the same tints the
                    // favorite-result path uses.
                    if (channel.isFavorite) {
                        player.ibFavorite.setColorFilter(ContextCompat.getColor(player, R.color.cu_red))
                    } else {
                        player.ibFavorite.setColorFilter(ContextCompat.getColor(player, R.color.white_transparent))
                    }

                    player.channelPrevious.setOnClickListener(
                        PlayerClickListener(player, 11)
                    )
                    player.channelNext.setOnClickListener(PlayerClickListener(player, 12))
                    val date = DateTime()
                    val currentChannel: EPGChannel = player.channel
                    // Unlike the playback path, the EPG request uses the channel id from the newly
                    // built EPGChannel.
                    player.presenter.loadEpgData("" + currentChannel.channelId, date)
                }

                (this.presenter.view as PlayerActivity).hideLoading()
            }
            else -> {
                // Only null is checked here; the response content itself is not read beyond
                // logging.
                val response = value as DummyResponse?
                Log.d("PlayerPresenter", "favoriteChannel: success: $response")
                if (response != null) {
                    val activity = this.presenter.view as PlayerActivity
                    Log.d("PlayerActivity", "onFavoriteRequestFinished! isFavoriteNow = ${this.extra}")
                    val channel = activity.channel
                    // The favorite flag is written to the activity's current channel object, so it
                    // applies to whichever channel is shown when the result arrives.
                    channel.isFavorite = this.extra

                    if (this.extra) {
                        activity.ibFavorite.setColorFilter(ContextCompat.getColor(activity, R.color.cu_red))
                    } else {
                        activity.ibFavorite.setColorFilter(ContextCompat.getColor(activity, R.color.white_transparent))
                    }
                }

                (this.presenter.view as PlayerActivity).hideLoading()
            }
        }

    }
}
