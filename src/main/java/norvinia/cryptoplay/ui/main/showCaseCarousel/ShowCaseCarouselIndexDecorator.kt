/*
 * Draws a row of page-indicator dots along the bottom of the carousel, one per advert, but only
 * when there are two or more adverts. On each frame it reads the first visible item's horizontal
 * offset and eases it into a fraction. That fraction shrinks and fades the current dot while it
 * grows and colours the next one. activeColor and inactiveColor are public so the carousel can
 * change them after construction.
 */
package norvinia.cryptoplay.ui.main.showCaseCarousel

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ShowCaseCarouselIndexDecorator(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Sizes are converted from dp to pixels with the system display density. For example, density
     * 2 gives a 6 px radius, 3 px of growth and 8*2 + 6 = 22 px between dot centres.
     */
    private val dotRadius = 3f * Resources.getSystem().displayMetrics.density
    private val growthRadius = 1.5f * Resources.getSystem().displayMetrics.density
    private val spacing = 8f * Resources.getSystem().displayMetrics.density + dotRadius

    var activeColor: Int = context.resources.getColor(2131100583)
    var inactiveColor: Int = context.resources.getColor(2131099810)

    /**
     * The colour is set again before every circle is drawn, so the inactiveColor given here only
     * matters when the paint is created.
     */
    private val paint by lazy {
        Paint().apply {
            color = inactiveColor
            style = Paint.Style.FILL
        }
    }

    private val argbEvaluator by lazy { ArgbEvaluator() }
    private val interpolator by lazy { AccelerateDecelerateInterpolator() }


    override fun onDraw(canvas: Canvas,parent: RecyclerView, state: RecyclerView.State) {
        // The cast assumes that any adapter with items is a ShowCaseCarouselAdapter. An empty
        // adapter draws nothing.
        parent.getAdapter()?.apply {
            val adapter = when(itemCount > 0){
                true -> this
                false -> null
            }?.let {
                parent.getAdapter() as ShowCaseCarouselAdapter
            }

            adapter?.items?.apply {
                val dotCount = size
                if (dotCount > 1) {
                    val layoutManager = (parent.getLayoutManager() as? LinearLayoutManager)
                    layoutManager?.let { layoutManager ->
                        val currentItemIndex = layoutManager.findFirstVisibleItemPosition() % dotCount
                        val firstVisibleItem = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())
                        firstVisibleItem?.let { child ->
                            val startX = (parent.getWidth() - (dotCount - 1) * spacing) / 2
                            // The dots sit one spacing above the bottom edge.
                            val startY = parent.getHeight() - spacing

                            // Scroll progress of the first visible item
                            val scrollFraction =
                                interpolator.getInterpolation((-child.getLeft()).toFloat() / child.getWidth())
                            // scrollFraction is 0 when the first item is fully in place and rises
                            // toward 1 as it leaves to the left. For example, left = -540 on a
                            // 1080 px item gives 0.5, and the accelerate-decelerate curve keeps
                            // 0.5 unchanged.
                            for (i in 0 until dotCount) {
                                val color: Int
                                val radius: Float
                                when (i) {
                                    // At fraction 0 this dot has radius dotRadius + growthRadius
                                    // and the full active colour. Both fade to the plain inactive
                                    // dot as the fraction nears 1.
                                    currentItemIndex -> {
                                        // Current item
                                        radius = dotRadius + (1 - scrollFraction) * growthRadius
                                        color = argbEvaluator.evaluate(
                                            1 - scrollFraction,
                                            inactiveColor,
                                            activeColor
                                        ) as Int
                                        paint.setColor(color)
                                    }

                                    // The next dot mirrors the current one, so size and colour
                                    // pass smoothly from one to the other. When the current dot is
                                    // the last one, no index matches this branch.
                                    currentItemIndex + 1 -> {
                                        // Next item
                                        radius = dotRadius + (scrollFraction) * growthRadius
                                        color = argbEvaluator.evaluate(
                                            scrollFraction,
                                            inactiveColor,
                                            activeColor
                                        ) as Int
                                        paint.setColor(color)
                                    }

                                    else -> {
                                        // Other items
                                        radius = dotRadius
                                        paint.setColor(inactiveColor)
                                    }
                                }

                                // Dot i sits i spacings to the right of startX.
                                canvas.drawCircle(startX + (i * spacing), startY, radius, paint)
                            }
                        }
                    }
                }
            }
        }
    }


}
