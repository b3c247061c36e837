package norvinia.cryptoplay.ui.movie.moviepromotedcarousel

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.x_2

import com.google.android.material.datepicker.D_2

import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.main.moviepromotedcarousel.MoviePromotedDecorator
import norvinia.cryptoplay.ui.movie.MovieFragmentWrapper

/**
 * Shared by the carousel and ScrollHandler so both post and remove the same message kind.
 */
internal const val AUTO_SCROLL_MESSAGE_ID = 2578

class MoviePromotedCarousel(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs, 0) {
    var currentPosition = 0
    lateinit var smoothScroller: D_2
    val itemDecoration = MoviePromotedDecorator(context)
    /**
     * Twelve seconds between automatic advances.
     */
    val autoScrollDelay = 12000L
    private val scrollHandler by lazy { ScrollHandler(this) }

    /**
     * During construction no adapter is attached yet, so auto-scroll normally starts from
     * setUpPromos instead.
     */
    init {
        layoutManager = LinearLayoutManager(0)
        x_2().a(this)
        this.g(itemDecoration)
        if (adapter != null && adapter!!.a() > 0) {
            startAutoScroll()
        }
    }

    override fun setAdapter(adapter: androidx.recyclerview.widget.D_2<*>?) {
        super.setAdapter(adapter)
    }

    fun setUpPromos(
        items: List<HomeChildItem>,
        movieFragmentWrapper: MovieFragmentWrapper,
        ui: UiResponse
    ) {
        val adapter = (adapter as MoviePromotedCarouselAdapter?)
        adapter?.let {
            it.items.clear()
            it.items.addAll(items)
            adapter.onItemClick = movieFragmentWrapper::onMoviePromoClicked
            adapter.d()
        }
        visibility = View.VISIBLE
        itemDecoration.activeColor = Color.parseColor(ui.defaultHexColorMainColor)
        itemDecoration.inactiveColor =
            Color.parseColor(ui.defaultHexColorBackgroundColorAlternative)
        scrollToNext()
    }

    fun scrollToNext() {
        // Clearing first keeps exactly one pending advance, however often this is called.
        scrollHandler.removeMessages(AUTO_SCROLL_MESSAGE_ID) // Drop any pending scroll
        // With one item or none there is nowhere to scroll, and no further message is posted,
        // which stops the loop.
        if (adapter != null && adapter?.a()!! > 1) {
            val layoutManager = layoutManager as? LinearLayoutManager
            if (layoutManager != null) {
                val currentPosition = layoutManager.m1() + 1
                smoothScroller =
                    D_2(context, 2).apply { a = currentPosition }
                layoutManager.Z0(smoothScroller)
            }
            currentPosition = (getLayoutManager() as LinearLayoutManager).l1()
            if (currentPosition < adapter?.a()!! - 1) {
                currentPosition++ // move to the next item
                smoothScroller.a = currentPosition
            } else {
                // At the last item it jumps back to the start without animation.
                currentPosition = 0 // reset to the first item
                e0(currentPosition)
            }
            scrollHandler.sendEmptyMessageDelayed(
                AUTO_SCROLL_MESSAGE_ID,
                autoScrollDelay
            )
        }
    }

    fun stopAutoScroll() {
        scrollHandler.removeMessages(AUTO_SCROLL_MESSAGE_ID)
    }

    fun startAutoScroll() {
        scrollHandler.removeMessages(AUTO_SCROLL_MESSAGE_ID)
        scrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL_MESSAGE_ID, autoScrollDelay)
    }
}
