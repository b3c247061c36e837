/*
 * Draws a programme guide as a scrollable time grid: an hour bar along the top, a column of
 * channel cells on the left, and each channel's events as boxes whose x position follows their
 * start time. loadRange sets the time window, and refresh derives the scroll limits from it, the
 * view size and the number of channel rows in filter. onDraw paints only the rows and events
 * inside the visible scroll window. Flings run through scroller and computeScroll, and logos load
 * through Glide into bitmapCache, keyed by their URL.
 */
package norvinia.cryptoplay.ui.epg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Scroller
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.play.core.appupdate.EpgGridData
import norvinia.cryptoplay.R
import org.joda.time.DateTime
import kotlin.jvm.internal.Ref

/**
 * The guide as a time grid: a time bar on top, a column of channel logos on the left and each
 * channel's events across, for the time range set by [loadRange]. The content scrolls and flings
 * (EPGGestureListener); scroll positions are offsets from the range start.
 */
class EPG(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val density = resources.displayMetrics.density
    val dividerHeight = (32 * density).toInt()
    val eventMargin = (2 * density).toInt()
    val eventHeight = (56 * density).toInt()
    val channelColumnWidth = (96 * density).toInt()
    /**
     * The time scale is 240 dp of width per hour. At density 2, 3_600_000 / 480 gives 7500 ms per
     * pixel, so a 24-hour day spans 11520 pixels; the integer division rounds the step down.
     */
    private val millisPerPixel = 3_600_000 / (240 * density).toLong()

    val scroller = Scroller(context)
    var filter: EpgFilter? = null
    var epgAction: EpgAction? = null
    /**
     * Logo bitmaps keyed by URL; pendingKeys holds URLs already requested so each is asked for
     * once, and a row marked true in failedPositions gets no further request.
     */
    val bitmapCache = HashMap<String, Bitmap>()
    val pendingKeys = HashSet<String>()
    val failedPositions = HashMap<Int, Boolean>()
    val channelRect = Rect()
    var maxScrollX = 0
        private set
    var maxScrollY = 0
        private set

    private var rangeStart = 0L
    private var rangeEnd = 0L
    private var pagedBack = false
    private val gestures = GestureDetector(context, EPGGestureListener(this))
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 14 * density }
    private val box = Rect()

    fun loadRange(start: Long, end: Long) {
        // True only when the new range starts before the old one, that is, on moving to an earlier
        // day; scrollXFor uses it to open that day at its end.
        pagedBack = start < rangeStart
        rangeStart = start
        rangeEnd = end
        refresh()
    }

    /**
     * x is a scroll offset in the events area, not a screen position: x 0 is rangeStart, and each
     * pixel adds millisPerPixel.
     */
    fun timeAt(x: Int): Long = rangeStart + x * millisPerPixel

    /** A day paged back to answers its start with its end, so the drag that reached the left edge goes on into that day. */
    fun scrollXFor(time: Long): Int = if (pagedBack && time == rangeStart) maxScrollX else ((time - rangeStart) / millisPerPixel).toInt().coerceIn(0, maxScrollX)

    /** Recomputes the scroll limits and redraws. */
    fun refresh() {
        val rows = (filter as EpgGridData?)?.channels?.size ?: 0
        // The range's width in pixels less the part of the view beside the channel column. Example
        // at density 2: an 11520 px day in a 1920 px view, less 192 + 4, gives 11520 − 1724 =
        // 9796.
        maxScrollX = maxOf(0, ((rangeEnd - rangeStart) / millisPerPixel).toInt() - maxOf(0, width - channelColumnWidth - eventMargin))
        // The time bar plus one eventHeight and eventMargin per row, less the view height; 0 when
        // all rows fit.
        maxScrollY = maxOf(0, dividerHeight + rows * (eventHeight + eventMargin) - height)
        invalidate()
    }

    /** The "now" button in the bottom right corner, in content coordinates. */
    fun viewport(): Rect {
        // A square of dividerHeight plus four margins, inset one margin from the right and bottom;
        // adding scrollX and scrollY keeps it fixed on screen while the content scrolls.
        val size = dividerHeight + eventMargin * 4
        return Rect(scrollX + width - size, scrollY + height - size, scrollX + width - eventMargin, scrollY + height - eventMargin)
    }

    /**
     * A new size changes how much of the range is visible, so the limits are recomputed.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = refresh()

    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event)

    override fun computeScroll() {
        // computeScrollOffset turns false when the fling or scroll has finished, which ends the
        // loop; while it is true, each frame posts the next.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            postInvalidateOnAnimation()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until filter holds grid data.
        val data = filter as EpgGridData? ?: return
        val left = channelColumnWidth + eventMargin
        val now = System.currentTimeMillis()
        canvas.drawColor(color(R.color.epg_background))
        for (row in data.channels.indices) {
            val top = dividerHeight + row * (eventHeight + eventMargin)
            // Rows wholly under the time bar or below the view are skipped.
            if (top + eventHeight < scrollY + dividerHeight || top > scrollY + height) continue
            canvas.save()
            // Clipping to the area right of the channel column and below the time bar keeps event
            // boxes off the channel cells and the hours.
            canvas.clipRect(scrollX + left, scrollY + dividerHeight, scrollX + width, scrollY + height)
            for (event in data.events[row]) {
                // x = left + (time − rangeStart) / millisPerPixel; at 7500 ms per pixel an event
                // starting 30 minutes into the range begins 240 px right of left. The box's right
                // edge is shortened by one margin, leaving a gap between neighbouring events.
                val x0 = left + ((event.startTime - rangeStart) / millisPerPixel).toInt()
                val x1 = left + ((event.endTime - rangeStart) / millisPerPixel).toInt()
                if (x1 < scrollX + left || x0 > scrollX + width) continue
                // The current colour wins over the past colour; all other events take the plain
                // one.
                paint.color = color(if (event.isCurrent()) R.color.epg_event_current else if (event.isPast()) R.color.epg_event_past else R.color.epg_event)
                box.set(x0, top, x1 - eventMargin, top + eventHeight)
                canvas.drawRect(box, paint)
                drawText(canvas, event.title, box)
            }
            canvas.restore()
            // Drawn after restore, since the clip leaves out the channel column.
            drawChannel(canvas, data, row, top)
        }
        // the time bar with the hours, the line at the current time and the "now" button
        paint.color = color(R.color.epg_background)
        canvas.drawRect(scrollX.toFloat(), scrollY.toFloat(), (scrollX + width).toFloat(), (scrollY + dividerHeight).toFloat(), paint)
        // Labels start at the whole hour at or before rangeStart, so a range starting at
        // 00:00:00.001 still shows 00:00; each label box spans one hour.
        var hour = DateTime(rangeStart).hourOfDay().roundFloorCopy().millis
        while (hour <= rangeEnd) {
            box.set(left + ((hour - rangeStart) / millisPerPixel).toInt(), scrollY, left + ((hour + 3_600_000 - rangeStart) / millisPerPixel).toInt(), scrollY + dividerHeight)
            drawText(canvas, EpgDateFormats.timeFormat.print(hour), box)
            hour += 3_600_000
        }
        // The line for the current time is drawn only while now lies within the shown range.
        if (now in rangeStart..rangeEnd) {
            paint.color = color(R.color.epg_now)
            val x = (left + (now - rangeStart) / millisPerPixel).toFloat()
            canvas.drawRect(x, scrollY.toFloat(), x + eventMargin, (scrollY + height).toFloat(), paint)
        }
        // The now button is painted last, over the grid and the time bar.
        box.set(viewport())
        paint.color = color(R.color.epg_now)
        canvas.drawRect(box, paint)
        drawText(canvas, context.getString(R.string.today), box)
    }

    /** A channel's cell: its logo once loaded (asked for once), else its name. */
    private fun drawChannel(canvas: Canvas, data: EpgGridData, row: Int, top: Int) {
        val channel = data.channels[row]
        box.set(scrollX, top, scrollX + channelColumnWidth, top + eventHeight)
        paint.color = color(R.color.epg_channel)
        canvas.drawRect(box, paint)
        val logo = channel.backdropUrl ?: ""
        val bitmap = bitmapCache[logo]
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, box, paint)
            return
        }
        // A logo is requested only for an http URL, only for a row not marked failed, and only the
        // first time its URL is met, because pendingKeys.add returns false for a URL already
        // added. Until the bitmap is cached the channel's name is drawn.
        if (logo.startsWith("http") && failedPositions[row] != true && pendingKeys.add(logo)) {
            val key = Ref.ObjectRef<String>().also { it.element = logo }
            Glide.with(context).asBitmap().load(logo).into(EPGBitmapTarget(this, key, row))
        }
        drawText(canvas, channel.name, box)
    }

    private fun drawText(canvas: Canvas, text: String, area: Rect) {
        paint.color = color(R.color.epg_text)
        canvas.save()
        canvas.clipRect(area)
        // The baseline sits below the box centre by half of ascent plus descent, which centres the
        // text vertically.
        canvas.drawText(text, (area.left + eventMargin * 3).toFloat(), area.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint)
        canvas.restore()
    }

    private fun color(id: Int) = ContextCompat.getColor(context, id)

    companion object {
        /** The last millisecond of the day of [time]. */
        fun endOfDay(time: Long): Long = DateTime(time).withTimeAtStartOfDay().plusDays(1).millis - 1

        /** The events area on screen, down to the last row. */
        fun channelBounds(epg: EPG): Rect {
            val rows = (epg.filter as EpgGridData?)?.channels?.size ?: 0
            // The bottom is the end of the last row in screen coordinates, clamped to the view
            // height, so the area stops at the last row when the rows do not fill the view.
            val bottom = minOf(epg.height, epg.dividerHeight + rows * (epg.eventHeight + epg.eventMargin) - epg.scrollY)
            return Rect(epg.channelColumnWidth + epg.eventMargin, epg.dividerHeight, epg.width, bottom)
        }
    }
}
