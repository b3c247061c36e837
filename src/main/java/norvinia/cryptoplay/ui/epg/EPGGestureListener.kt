/*
 * Maps GestureDetector callbacks onto the EPG view's scroller and scroll offsets, which both stay
 * within 0 and maxScrollX and maxScrollY. A scroll that reaches either horizontal edge loads the
 * next or previous day, sets the fragment's day title and current date, and jumps to the start of
 * that day. A scroll or fling that only crosses a date reports it through the listener's
 * onDayShown. A tap turns its y into a channel row, then opens the channel's events or the event
 * under the finger, either as a catch-up load or as an info dialog.
 */
package norvinia.cryptoplay.ui.epg

import android.support.v4.media.session.EpgGridListener
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import com.google.android.play.core.appupdate.EpgGridData
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.utility.PopupUtility
import org.joda.time.DateTime
import java.util.Calendar
import java.util.Date

/**
 * Turns touch gestures on the EPG grid into scrolling, day changes and taps on channels or events;
 * scroll, fling and tap do nothing while the filter is null or has no rows.
 */
class EPGGestureListener(val epg: EPG) : GestureDetector.SimpleOnGestureListener() {

    /**
     * A new touch stops a running fling at once, and true is returned in every case.
     */
    override fun onDown(e: MotionEvent): Boolean {
        if (!epg.scroller.isFinished) {
            epg.scroller.forceFinished(true)
        }
        return true
    }

    /**
     * Velocities are negated because the content moves opposite to the finger, so a leftward flick
     * with negative velocityX raises scrollX.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        val filter = epg.filter as EpgGridData?
        if (filter != null && filter.hasRows()) {
            val fromDay = DateTime(epg.timeAt(epg.scrollX)).toLocalDate()
            epg.scroller.fling(
                epg.scrollX, epg.scrollY,
                (-velocityX).toInt(), (-velocityY).toInt(),
                0, epg.maxScrollX,
                0, epg.maxScrollY)
            epg.refresh()
            // The day is read at scroller.finalX, the point where the fling will stop, so
            // onDayShown fires once up front with the target day and not as each date passes.
            val toDay = DateTime(epg.timeAt(epg.scroller.finalX)).toLocalDate()
            if (fromDay != toDay) (epg.epgAction as EpgGridListener?)?.onDayShown(epg.timeAt(epg.scroller.finalX))
        }
        return true
    }

    /**
     * distanceX is the previous position minus the current one, so it is added to scrollX
     * directly.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val filter = epg.filter as EpgGridData?
        if (filter != null && filter.hasRows()) {
            var dx = distanceX.toInt()
            var dy = distanceY.toInt()
            // Clamping keeps the step inside the range: with scrollX 10 and dx -25, dx becomes -10
            // and scrollX lands on 0; with maxScrollX 1000, scrollX 990 and dx 30, dx becomes 10.
            if (epg.scrollX + dx < 0) {
                dx = 0 - epg.scrollX
            }
            if (epg.scrollY + dy < 0) {
                dy = 0 - epg.scrollY
            }
            if (epg.scrollX + dx > epg.maxScrollX) {
                  dx = epg.maxScrollX - epg.scrollX
            }
            if(epg.scrollY + dy > epg.maxScrollY) {
                dy = epg.maxScrollY- epg.scrollY
            }
            val fromDay = DateTime(epg.timeAt(epg.scrollX)).toLocalDate()
            epg.scrollBy(dx, dy)
            val toDay = DateTime(epg.timeAt(epg.scrollX)).toLocalDate()
            // This branch is tested before the left edge, so when maxScrollX is 0 a scroll always
            // counts as reaching the right edge.
            if (epg.scrollX == epg.maxScrollX) { // scrolled to the right
                val date = Calendar.getInstance()
                // The next day's date is cut to midnight in the Calendar's default time zone: a
                // time of 23:40 at the edge becomes the following 00:00:00.000.
                date.time = Date(DateTime(epg.timeAt(epg.scrollX)).plusDays(1).millis)
                date[Calendar.HOUR_OF_DAY] = 0
                date[Calendar.MINUTE] = 0
                date[Calendar.SECOND] = 0
                date[Calendar.MILLISECOND] = 0
                // The added 1 ms puts the range start just inside the new day rather than exactly
                // on midnight.
                val leftRangeEdge = date.time.time + 1
                epg.loadRange(DateTime(leftRangeEdge).millis, EPG.endOfDay(leftRangeEdge))
                val action = epg.epgAction as EpgGridListener?
                if (action != null) {
                    Log.d("EPGFragment", "onRangeChangedRight: " + DateTime(leftRangeEdge))
                    val dayTitle = action.dayFormat.print(leftRangeEdge)
                    val fragment = action.fragment
                    fragment.setDayTitle(dayTitle, false)
                    fragment.presenter.setCurrentDate(DateTime(leftRangeEdge))
                }
                // After loading, the view jumps to the new day's start at the same vertical
                // offset, and these edge branches never call onDayShown.
                epg.scrollTo(epg.scrollXFor(leftRangeEdge), epg.scrollY)
            } else if (epg.scrollX == 0) { // scrolled to the left
                val date = Calendar.getInstance()
                // Same steps as the right edge, but with the day before the one at scrollX.
                date.time = Date(DateTime(epg.timeAt(epg.scrollX)).minusDays(1).millis)
                date[Calendar.HOUR_OF_DAY] = 0
                date[Calendar.MINUTE] = 0
                date[Calendar.SECOND] = 0
                date[Calendar.MILLISECOND] = 0
                val leftRangeEdge = date.time.time + 1
                epg.loadRange(DateTime(leftRangeEdge).millis, EPG.endOfDay(leftRangeEdge))
                val action = epg.epgAction as EpgGridListener?
                if (action != null) {
                    Log.d("EPGFragment", "onRangeChangedLeft: " + DateTime(leftRangeEdge))
                    val dayTitle = action.dayFormat.print(leftRangeEdge)
                    val fragment = action.fragment
                    fragment.setDayTitle(dayTitle, false)
                    fragment.presenter.setCurrentDate(DateTime(leftRangeEdge))
                }
                epg.scrollTo(epg.scrollXFor(leftRangeEdge), epg.scrollY)
            } else if (fromDay != toDay) {
                (epg.epgAction as EpgGridListener?)?.onDayShown(epg.timeAt(epg.scrollX))
            }
        }
        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        val filter = epg.filter as EpgGridData?
        if (filter != null && filter.hasRows()) {
            val sx = e.x.toInt()
            val sy = e.y.toInt()
            val x = sx + epg.scrollX
            val y = sy + epg.scrollY
            val dividerHeight = epg.dividerHeight
            val eventMargin = epg.eventMargin
            val eventHeight = epg.eventHeight
            // Integer division maps y to a row: with dividerHeight 10, eventMargin 2 and
            // eventHeight 50, y = 70 gives (70 - 10 + 2) / 52 = 1.
            val index = (y - dividerHeight + eventMargin) / (eventHeight + eventMargin)
            val size = filter.channels.size
            // totalIndex is -1 only when there are no channels; otherwise it is the computed row.
            val totalIndex = if (size == 0) -1 else index
            if (totalIndex != -1 && epg.epgAction != null) {
                // viewport() is tested with scrolled content coordinates, and a tap inside it only
                // sets the day title from a string resource, passing true.
                if (epg.viewport().contains(x, y)) {
                    val fragment = (epg.epgAction as EpgGridListener).fragment
                    fragment.setDayTitle(fragment.getString(2132083152), true)
                } else {
                    // area of the channel column, limited to the visible height
                    val channelArea = epg.channelRect
                    channelArea.top = dividerHeight
                    val channelsHeight = (eventHeight + eventMargin) * filter.channels.size
                    // The bottom stops at the last channel row when the rows are shorter than the
                    // view: 3 rows of 52 with divider 10 give 166, otherwise the view height.
                    channelArea.bottom = if (channelsHeight < epg.height) channelsHeight + dividerHeight else epg.height
                    channelArea.left = 0
                    channelArea.right = epg.channelColumnWidth
                    // The channel column is tested with unscrolled view coordinates sx and sy, and
                    // channelAt must not return null here or the !! throws.
                    if (channelArea.contains(sx, sy)) {
                        val fragment = (epg.epgAction as EpgGridListener).fragment
                        fragment.showChannelEvents(true, filter.channelAt(totalIndex)!!)
                    } else if (EPG.channelBounds(epg).contains(sx, sy)) {
                        // The tap's x is converted to a timestamp relative to the left edge of the
                        // channel bounds, and events in that row are then matched against it.
                        val timestamp = epg.timeAt(x - EPG.channelBounds(epg).left)
                        val events = filter.events[totalIndex]
                        var eventIndex = -1
                        // The bounds are inclusive and the first match wins, so a tap exactly on a
                        // shared boundary picks the earlier event.
                        for (i in events.indices) {
                            val event = events[i] as EPGEvent
                            if (event.startTime <= timestamp && event.endTime >= timestamp) {
                                eventIndex = i
                                break
                            }
                        }
                        if (eventIndex != -1) {
                            val action = epg.epgAction as EpgGridListener
                            val epgEvent = events[eventIndex] as EPGEvent
                            val fragment = action.fragment
                            val infoDialog = fragment.infoDialog
                            // While an info dialog is showing, further event taps are ignored.
                            if (infoDialog != null && infoDialog.isShowing) return true
                            val buttonOnClickListener = EPGEventClickListener(fragment, epgEvent, 1)
                            Log.d("EPGFragment", "onEventClicked: " + epgEvent.catchUpEventId)
                            // Events with a catch-up id are loaded through the presenter instead
                            // of opening the dialog.
                            if (epgEvent.catchUpEventId != -1) {
                                fragment.presenter.loadCatchUpEvent(epgEvent.catchUpEventId, true)
                                return true
                            }
                            // The dialog is kept on the fragment so that the check above can see
                            // it on the next tap.
                            fragment.infoDialog = PopupUtility.createEventDialog(
                                action.activity,
                                epgEvent,
                                buttonOnClickListener,
                                (fragment.presenter as BasePresenter).getUiResponse(),
                                fragment.parentalControlProvider
                            )
                            fragment.infoDialog!!.show()
                        }
                        return true
                    }
                }
            }
        }
        return true
    }
}
