/*
 * Drives the seek preview and info labels while the user scrubs the time bar. Scrub start shows
 * the preview and turns on the bar's EPG mode. Each move maps the bar position to a wall-clock
 * time, treating the end of the player's duration as now, then looks that time up in the startup
 * EPG list to fill the preview. Scrub stop hides the preview. For live channels it also records
 * the matched event in the app's startup tasks and fills the title, channel name and time labels.
 * For VOD it shows position and duration instead.
 */
package norvinia.cryptoplay.ui.player

import android.view.View
import norvinia.cryptoplay.CryptoPLAYApp
import norvinia.cryptoplay.R
import org.joda.time.DateTime
import org.joda.time.Duration
import androidx.media3.ui.TimeBar
import timeutil.TimeRangeFormatter

/**
 * Handles scrub start, end and move on the player's time bar; casts the bar to CGTimeBar, so any
 * other TimeBar implementation throws.
 */
class PlayerScrubListener(private val playerActivity: PlayerActivity) : TimeBar.OnScrubListener {
    override fun onScrubStart(timeBar: TimeBar, position: Long) {
        // Paired with onScrubStop, which hides the preview and turns EPG mode off again.
        playerActivity.seekPreview.visibility = View.VISIBLE
        (timeBar as CGTimeBar).epgEnabled = true
    }

    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        (timeBar as CGTimeBar).epgEnabled = false
        playerActivity.seekPreview.visibility = View.INVISIBLE
        if (!playerActivity.isVodPlayback) {
            val currentProgram = playerActivity.channelDetailsResponse.currentProgram
            var programTitle = currentProgram?.title
            val app = playerActivity.applicationContext as CryptoPLAYApp
            val startup = app.startupTasks
            // The shared current event is cleared first, so a scrub outside every EPG event leaves
            // none selected.
            startup!!.currentEvent = null
            startup.currentEventTime = 0L
            if (playerActivity.player != null) {
                // Find the EPG event at the scrubbed position (compared in whole seconds).
                val curPos = playerActivity.player!!.duration - position
                val epgTime = (System.currentTimeMillis() - curPos) / 1000
                // The first event containing the time wins, so list order decides overlaps.
                for (epgEvent in startup.epgEvents) {
                    if (epgEvent.startTime <= epgTime * 1000 && epgEvent.endTime >= epgTime * 1000) {
                        programTitle = epgEvent.title
                        startup.currentEvent = epgEvent
                        break
                    }
                }
            }
            var startTime: Long
            var endTime: Long
            var realStartTime: Long
            if (startup.currentEvent != null) {
                // Only a matched event changes the title label; its times are already in ms.
                playerActivity.tvTitle.text = programTitle
                startTime = startup.currentEvent?.startTime!!
                endTime = startup.currentEvent?.endTime!!
                realStartTime = startup.currentEvent?.endTime!!
            } else {
                // Fallback to the channel's current programme, whose start and duration are in
                // seconds; a missing or zero value leaves all three times 0.
                val currentProgram1 = playerActivity.channelDetailsResponse!!.currentProgram
                val startTimeStr = currentProgram1?.startTime
                val durationStr = currentProgram1?.duration
                if (startTimeStr == null || durationStr == null) {
                    startTime = 0
                    endTime = 0
                    realStartTime = 0
                } else if (startTimeStr == 0L || durationStr == 0L) {
                    startTime = 0
                    endTime = 0
                    realStartTime = 0
                } else {
                    // E.g. start 1000 s and duration 1800 s give start 1000000 ms and end 2800000
                    // ms.
                    startTime = startTimeStr * 1000
                    endTime = startTimeStr * 1000 + durationStr * 1000
                    realStartTime = (durationStr + startTimeStr) * 1000
                }
            }
            playerActivity.tvName.text = playerActivity.channelDetailsResponse!!.name
            // With no usable times, every label after the channel name keeps its previous text.
            if (startTime == 0L || endTime == 0L) return
            val curPos = playerActivity.player!!.duration - position
            val epgTime = System.currentTimeMillis() - curPos
            val start =
                DateTime(startTime).toLocalTime().toString("HH:mm")
            val end =
                DateTime(endTime).toLocalTime().toString("HH:mm")
            val current =
                DateTime(epgTime).toLocalTime().toString("HH:mm:ss")
            // The position label shows seconds, while the range label shows start and end to the
            // minute.
            playerActivity.tvPosTime.text = current
            playerActivity.tvTime1.text = "$start - $end"
            // The span from the scrubbed time to realStartTime goes to TimeRangeFormatter,
            // followed by the localized minutes suffix.
            playerActivity.tvTime2.text = TimeRangeFormatter.format(
                DateTime(
                    epgTime
                ), DateTime(realStartTime)
            ) + " " + playerActivity.getString(R.string.min)
        } else {
            // VOD clears the EPG labels and shows position and duration through getTimeText.
            playerActivity.tvName.text = ""
            playerActivity.tvTitle.text = ""
            playerActivity.tvTime1.text = playerActivity.getTimeText(playerActivity.player!!.currentPosition)
            playerActivity.tvTime2.text = playerActivity.getTimeText(playerActivity.player!!.duration)
        }
    }

    override fun onScrubMove(timeBar: TimeBar, position: Long) {
        // Without a player, the preview text is left unchanged.
        if (playerActivity.player != null) {
            val curPos = playerActivity.player!!.duration - position
            val epgTime = System.currentTimeMillis() - curPos
            val app = playerActivity.applicationContext as CryptoPLAYApp
            val startup = app.startupTasks
            var programTitle = ""
            var durationString = ""
            for (epgEvent in startup!!.epgEvents) {
                // Unlike onScrubStop, the match here uses full millisecond precision.
                if (epgEvent.startTime <= epgTime && epgEvent.endTime >= epgTime) {
                    programTitle = epgEvent.title
                    // Elapsed part of the programme, from its start to the scrubbed time, printed
                    // with the activity's durationFormatter.
                    val duration = Duration(epgEvent.startTime, epgTime).toPeriod()
                    durationString = playerActivity.durationFormatter.print(duration)
                    break
                }
            }
            // A match gives two lines, playback time then title with the elapsed time in
            // parentheses; otherwise only the playback time.
            if (programTitle != "") programTitle =
                playerActivity.formatPlaybackTime(position) + "\n" + programTitle + "(" + durationString + ")" else programTitle =
                playerActivity.formatPlaybackTime(position)
            playerActivity.seekPreview.text = programTitle
        }
        val cgTimeBar = timeBar as CGTimeBar
    }
}
