/*
 * Draws a row of page dots near the bottom of the promoted movie carousel, one dot per adapter
 * item. On each draw it reads the first visible position and how far that item has scrolled left.
 * It then blends size and color from the active dot to the next, so the indicator follows the
 * swipe.
 */
package norvinia.cryptoplay.ui.main.moviepromotedcarousel

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.ui.movie.moviepromotedcarousel.MoviePromotedCarouselAdapter

class MoviePromotedDecorator(context: Context) : RecyclerView.ItemDecoration() {
    var activeColor: Int
    var inactiveColor: Int
    /**
     * Sizes are in pixels from the system density; at density 2 the dot radius is 6, the step
     * between centers 22 and the extra active radius 3.
     */
    val selectedRadiusDelta = 1.5f * Resources.getSystem().displayMetrics.density
    val dotRadius = 3.0f * Resources.getSystem().displayMetrics.density
    val dotStep = dotRadius + 8.0f * Resources.getSystem().displayMetrics.density
    /**
     * Created on first draw, after init has set inactiveColor.
     */
    val paint: Paint by lazy {
        Paint().apply {
            color = inactiveColor
            style = Paint.Style.FILL
        }
    }

    val argbEvaluator: ArgbEvaluator by lazy {
        ArgbEvaluator()
    }

    val interpolator: AccelerateDecelerateInterpolator by lazy {
        AccelerateDecelerateInterpolator()
    }

    init {
        activeColor = context.resources.getColor(R.color.color_decorator_active_item)
        inactiveColor = context.resources.getColor(R.color.color_decorator_inactive_item)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val itemsCount = parent.adapter?.itemCount ?: return
        if (itemsCount <= 0) return
        val dotsCount = (parent.adapter as MoviePromotedCarouselAdapter).items.size
        if (dotsCount <= 1) return

        val manager = parent.layoutManager as? LinearLayoutManager ?: return
        val position = manager.findFirstVisibleItemPosition()
        // Positions can exceed the dot count, so the modulo maps them back onto a dot, e.g.
        // position 7 with 5 dots lights dot 2.
        val activeChild = position % dotsCount

        val firstChild = manager.findViewByPosition(position) ?: return

        // center dots horizontally
        var startX = (parent.width - (dotsCount - 1) * dotStep) / 2

        // keep dots one step above the bottom edge
        val startY = parent.height - dotStep

        // Eased fraction of the first visible item scrolled off to the left: left -270 on width
        // 1080 gives 0.25 before easing, and at 0 the current dot is fully active.
        val rightProgress = interpolator.getInterpolation(-firstChild.left / firstChild.width.toFloat())

        for (i in 0 until dotsCount) {
            var radius = dotRadius
            val dotX = startX + i * dotStep
            if (i == activeChild) {
                radius += selectedRadiusDelta * (1 - rightProgress)
                paint.color = argbEvaluator.evaluate(1 - rightProgress, inactiveColor, activeColor) as Int
            } else if (i == activeChild + 1) {
                radius += selectedRadiusDelta * rightProgress
                paint.color = argbEvaluator.evaluate(rightProgress, inactiveColor, activeColor) as Int
            } else {
                paint.color = inactiveColor
            }
            canvas.drawCircle(dotX, startY, radius, paint)
        }
    }
}
