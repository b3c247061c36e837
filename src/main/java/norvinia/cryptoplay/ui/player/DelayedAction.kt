/*
 * Does delayed work for PlayerActivity. In the clock kind, it reads the player's current window to
 * decide whether the stream is live with an unset start time, and keeps timing values in the app's
 * startupTasks. It then finds the EPG event covering the playback time and writes its title, times
 * and a clock into the activity's text views. The EPG lookup runs only once the activity's
 * jumpDelay counter reaches 2, while the clock text is refreshed on every playing tick.
 */
package norvinia.cryptoplay.ui.player

import androidx.media3.common.Player
import androidx.media3.common.Timeline
import norvinia.cryptoplay.CryptoPLAYApp
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.utility.PlaybackState
import norvinia.cryptoplay.utility.Qoe
import norvinia.cryptoplay.utility.AppSettings as StartupTasks
import org.joda.time.DateTime
import playback.PlaybackInfo as RequestFactory
import timeutil.TimeRangeFormatter

/**
 * Runnable whose work depends on kind: 0 reloads the channel list, 1 adds a QoE event, and any
 * other value runs the clock and EPG refresh that re-posts itself.
 */
class DelayedAction(activity: PlayerActivity, kind: Int) : Runnable {
    val kind: Int
    val activity: PlayerActivity

    init {
        this.kind = kind
        this.activity = activity
    }

    override fun run() {
        when (kind) {
            0 -> {
                activity.presenter.loadChannelData()
            }
            1 -> {
                val qoeTracker: Qoe = PlaybackState.qoeTracker
                // The QoE event is added and the next report scheduled only while the tracker's
                // session is still open; once it has ended, nothing is added or scheduled.
                if (!qoeTracker.CurrentSessionEnded()) {
                    qoeTracker.AddEvent(40)
                    activity.scheduleQoeReport()
                }
            }
            else -> {
                // reschedules itself every 500 ms to refresh the clock and the current EPG event
                activity.mainHandler.removeCallbacks(activity.updateClockTask)
                // The removeCallbacks just above keeps at most one updateClockTask pending, so
                // extra calls to run do not stack up parallel loops.
                activity.mainHandler.postDelayed(activity.updateClockTask, 500)
                // jumpDelay counts every tick, playing or not; the EPG lookup below runs once it
                // reaches 2 and then resets it.
                activity.jumpDelay++
                activity.player?.let {
                    if (it.isPlaying) {
                        val app = activity.applicationContext as CryptoPLAYApp
                        val window = Timeline.Window()
                        // Window details come from RequestFactory.exoPlayer rather than the
                        // activity's player; an empty timeline skips the live check and leaves
                        // ready as it was.
                        if (!RequestFactory.exoPlayer!!.currentTimeline.isEmpty) {
                            RequestFactory.exoPlayer!!.currentTimeline
                                .getWindow(RequestFactory.exoPlayer!!.currentMediaItemIndex, window)
                            if (window.isLive()) {
                                // A live window with a start time counts as not ready; only a
                                // start equal to Long.MIN_VALUE + 1, the value media3 uses for an
                                // unset time, fills the timing fields.
                                if (window.windowStartTimeMs != -9223372036854775807L) app.startupTasks.ready =
                                    false else {
                                    app.startupTasks.ready = true
                                    val st: StartupTasks = app.startupTasks
                                    // The first pass records the wall-clock time; later passes set
                                    // backoffDelay to the milliseconds since then, e.g.
                                    // lastFetchTime 1000 and now 4500 give 3500.
                                    if (st.lastFetchTime == 0L) st.lastFetchTime =
                                        System.currentTimeMillis() else st.backoffDelay =
                                        System.currentTimeMillis() - st.lastFetchTime
                                    // lastCheckTime takes the player position once, while it is
                                    // still zero; retryDelay takes the duration while it is zero
                                    // or unset.
                                    if (st.lastCheckTime == 0L && it.isCommandAvailable(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)
                                    ) st.lastCheckTime = it.currentPosition
                                    if (st.retryDelay == 0L || st.retryDelay == -9223372036854775807L) {
                                        st.retryDelay = it.duration
                                    }
                                }
                            } else app.startupTasks.ready = false
                        }
                        // Maps the play position onto wall-clock time by treating the end of the
                        // duration as now: duration 600000 and position 540000 give now minus
                        // 60000.
                        val positionTime =
                            System.currentTimeMillis() - (it.duration - it.currentPosition)
                        val st: StartupTasks = app.startupTasks
                        // Since lastFetchTime + backoffDelay equals the wall time of the last
                        // ready tick, this is that time minus the first duration plus the first
                        // position, e.g. minus 600000 plus 540000.
                        val liveTime =
                            st.lastFetchTime - st.retryDelay + st.lastCheckTime + st.backoffDelay
                        if (activity.jumpDelay >= 2) {
                            for (e: EPGEvent in st.events) {
                                // The first event whose range [startTime, endTime) holds
                                // positionTime wins; if none match, epgEvent keeps its earlier
                                // value.
                                if (e.startTime <= positionTime && e.endTime > positionTime) {
                                    app.startupTasks.epgEvent = e
                                    val startTime: Long = e.startTime
                                    val endTime: Long = e.endTime
                                    val remainingEndTime: Long = e.endTime
                                    val startText =
                                        org.joda.time.DateTime(startTime).toLocalTime().toString("HH:mm")
                                    val endText =
                                        org.joda.time.DateTime(endTime).toLocalTime().toString("HH:mm")
                                    activity.tvTitle.text = e.title
                                    activity.tvTime1.text = "$startText - $endText"
                                    // Shows TimeRangeFormatter's text for the span from
                                    // positionTime to the event end, followed by the localized
                                    // minutes string.
                                    activity.tvTime2.text =
                                        TimeRangeFormatter.format(
                                            DateTime(positionTime),
                                            DateTime(remainingEndTime)
                                        ) + " " + activity.getString(
                                            R.string.min
                                        )
                                    break
                                }
                            }
                            // The reset happens whether or not an event matched, so the next
                            // lookup waits another two ticks.
                            activity.jumpDelay = 0
                        }
                        // The clock shows positionTime, or liveTime when ready is set; it stays
                        // blank until some EPG event has been stored.
                        if (st.epgEvent != null) {
                            var timeText = org.joda.time.DateTime(positionTime).toLocalTime()
                                .toString("HH:mm:ss")
                            if (st.ready) timeText = org.joda.time.DateTime(liveTime).toLocalTime()
                                .toString("HH:mm:ss")
                            activity.tvPosTime.text = timeText
                        } else activity.tvPosTime.text = ""
                    }
                }
            }
        }
    }

}
