/*
 * Paints program guide blocks under a media time bar. Each redraw takes wall-clock now as the
 * right edge and durationMs before it as the left edge, paints events that are current or ended in
 * that span, then lets the stock bar draw over them. setDuration sets the window's length and
 * setUI supplies the colors. Nothing is painted until setUI has run and epgEnabled is true.
 */
package norvinia.cryptoplay.ui.player

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.media3.ui.DefaultTimeBar
import norvinia.cryptoplay.CryptoPLAYApp
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.UiResponse

class CGTimeBar(context: Context, attrs: AttributeSet?) : DefaultTimeBar(context, attrs, 0, attrs) {

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.button_primary_n)
    }

    private lateinit var ui: UiResponse
    var epgEnabled: Boolean = false
    private var durationMs: Long = 0L
    private var nowMs: Long = 0L

    private fun drawEvent(canvas: Canvas, paint: Paint, event: EPGEvent) {
        val eventTop = height.toFloat()
        val eventBottom = minimumHeight.toFloat()

        val eventStart: Long = event.startTime
        val eventEnd: Long = event.endTime
        // A time maps to x as the width times (time minus leftEpg) divided by durationMs. With a
        // one-hour window on a 1000-pixel bar, an event that started 30 minutes ago lands at x
        // 500. setDuration must have given a nonzero duration first, since it is the divisor.
        val leftEpg: Long = nowMs - durationMs

        if (event.isCurrent()) {
            val epgProgress: Long = eventStart - leftEpg
            val progressLeft: Long = nowMs - leftEpg
            val eventLeft: Float = measuredWidth.toFloat() * epgProgress.toFloat() / progressLeft.toFloat()
            // The current event runs from its start to 16 pixels short of the right edge, not to
            // its end time.
            val eventRight: Float = measuredWidth.toFloat() - 16
            val rect = RectF(eventLeft, eventTop, eventRight, eventBottom)
            paint.color = Color.parseColor(ui.defaultHexColorEpgCurrentBackgroundColor)
            canvas.drawRect(rect, paint)
        }
        if (event.isPast()) {
            val epgEndToProgress: Long = eventEnd - leftEpg
            val progressEndToLeft: Long = nowMs - leftEpg

            val eventRight: Float = measuredWidth.toFloat() * epgEndToProgress.toFloat() / progressEndToLeft.toFloat()
            val epgStartProgress: Long = eventStart - leftEpg
            var startProgress: Float = measuredWidth.toFloat() * epgStartProgress.toFloat() / progressEndToLeft.toFloat()
            //если начало проигрывания после начала epg
            if (startProgress <= (0).toFloat()) {
                startProgress = 16.0f
            }

            // A 10-pixel divider is centered on the event's end to mark it off from the next
            // block.
            val dividerLeft: Float = eventRight - 5.0f
            val dividerRight: Float = 5.0f + eventRight
            val rect = RectF(startProgress, eventTop, eventRight, eventBottom)
            paint.color = Color.parseColor(ui.defaultHexColorEpgPastBackgroundColor)
            canvas.drawRect(rect, paint)

            //отрисовка разделителей
            val hexColor = String.format(
                "#%06X",
                0xFFFFFF and Color.parseColor(ui.defaultHexColorEpgPastBackgroundColor)
            )
            val color = Color.parseColor(hexColor)
            val alpha = Color.alpha(color)
            // Each channel is inverted, so a past color of #336699 gives a #CC9966 divider; the
            // mask above drops alpha, so the divider is opaque.
            val inverseColor = Color.rgb(
                255 - Color.red(color),
                255 - Color.green(color),
                255 - Color.blue(color)
            )
            paint.color = inverseColor
            val rect2 = RectF(dividerLeft, eventTop, dividerRight, eventBottom)
            canvas.drawRect(rect2, paint)
        }
    }

    override fun onDraw(canvas: Canvas) {
        nowMs = System.currentTimeMillis()
        if (epgEnabled && this::ui.isInitialized) {
            // The events come from the application object, so the app's Application class must be
            // CryptoPLAYApp or this cast throws.
            val cryptoPLAYApp = context.applicationContext as CryptoPLAYApp
            val settings = cryptoPLAYApp.startupTasks
            val events = settings.events
            if (events.size != 0) {
                for (event in events) {
                    val leftEpg: Long = nowMs - durationMs
                    // Events that ended inside the window are passed in, and drawEvent paints only
                    // those it finds past or current.
                    if (event.endTime >= leftEpg && event.endTime <= nowMs) {
                        drawEvent(canvas, paint, event)
                    }
                    if (event.isCurrent()) {
                        drawEvent(canvas, paint, event)
                    }
                }
            }
        }
        // Drawn last so the stock bar and scrubber sit over the guide blocks.
        super.onDraw(canvas)
    }

    override fun setPosition(position: Long) {
        super.setPosition(position)
        Log.d("CGTimeBar", "setPosition: $position")
    }

    override fun setDuration(duration: Long) {
        super.setDuration(duration)
        durationMs = duration
        Log.d("CGTimeBar", "setDuration: $duration")
    }

    fun setUI(ui: UiResponse) {
        this.ui = ui
    }
}
