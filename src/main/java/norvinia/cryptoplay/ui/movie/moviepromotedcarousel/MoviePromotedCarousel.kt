/*
 * A horizontal RecyclerView that pages through promoted movies one at a time and advances on its
 * own. setUpPromos fills the adapter, sets the indicator colors and calls scrollToNext.
 * scrollToNext scrolls and then posts AUTO_SCROLL_MESSAGE_ID to ScrollHandler after
 * autoScrollDelay. When that message arrives, ScrollHandler calls scrollToNext again, so the cycle
 * continues until stopAutoScroll removes the pending message or the item count drops to one or
 * fewer.
 */
package norvinia.cryptoplay.ui.movie.moviepromotedcarousel

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper

import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.main.moviepromotedcarousel.MoviePromotedDecorator
import norvinia.cryptoplay.ui.movie.MovieFragmentWrapper

/**
 * Shared with ScrollHandler. Every send is preceded by removeMessages, so at most one auto-scroll
 * message is pending at a time.
 */
internal const val AUTO_SCROLL_MESSAGE_ID = 2578

class MoviePromotedCarousel(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs, 0) {
    var currentPosition = 0
    /**
     * Assigned only in scrollToNext when the layout manager is a LinearLayoutManager.
     */
    lateinit var smoothScroller: LinearSmoothScroller
    val itemDecoration = MoviePromotedDecorator(context)
    /**
     * 12000 ms, which is 12 seconds between automatic advances.
     */
    val autoScrollDelay = 12000L
    /**
     * Created on first use, so the handler binds to the looper of the thread that first calls
     * startAutoScroll or scrollToNext.
     */
    private val scrollHandler by lazy { ScrollHandler(this) }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        // The snap helper stops a fling on a single page instead of between items.
        PagerSnapHelper().attachToRecyclerView(this)
        this.addItemDecoration(itemDecoration)
        // Auto-scroll starts here only if an adapter with at least one item is already set during
        // construction.
        if (adapter != null && adapter!!.itemCount > 0) {
            startAutoScroll()
        }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
    }

    fun setUpPromos(
        items: List<HomeChildItem>,
        movieFragmentWrapper: MovieFragmentWrapper,
        ui: UiResponse
    ) {
        // A set adapter that is not a MoviePromotedCarouselAdapter makes this cast throw. A null
        // adapter skips filling, but the carousel is still shown and the scroll cycle still
        // starts.
        val adapter = (adapter as MoviePromotedCarouselAdapter?)
        adapter?.let {
            it.items.clear()
            it.items.addAll(items)
            adapter.onItemClick = movieFragmentWrapper::onMoviePromoClicked
            adapter.notifyDataSetChanged()
        }
        visibility = View.VISIBLE
        itemDecoration.activeColor = Color.parseColor(ui.defaultHexColorMainColor)
        itemDecoration.inactiveColor =
            Color.parseColor(ui.defaultHexColorBackgroundColorAlternative)
        scrollToNext()
    }

    /**
     * Example with 3 items and item 0 showing: the smooth scroll targets 1, the first visible item
     * 0 is less than 2, so currentPosition becomes 1. With item 2 showing, currentPosition resets
     * to 0 and the list jumps back with scrollToPosition. With 1 or 0 items, nothing is posted, so
     * the cycle stops.
     */
    fun scrollToNext() {
        scrollHandler.removeMessages(AUTO_SCROLL_MESSAGE_ID) // Drop any pending scroll
        if (adapter != null && adapter?.itemCount!! > 1) {
            val layoutManager = layoutManager as? LinearLayoutManager
            if (layoutManager != null) {
                val currentPosition = layoutManager.findLastVisibleItemPosition() + 1
                smoothScroller =
                    LinearSmoothScroller(context).apply { targetPosition = currentPosition }
                layoutManager.startSmoothScroll(smoothScroller)
            }
            // The first visible position is read right after the smooth scroll starts, before the
            // list has moved.
            currentPosition = (getLayoutManager() as LinearLayoutManager).findFirstVisibleItemPosition()
            if (currentPosition < adapter?.itemCount!! - 1) {
                currentPosition++ // move to the next item
                smoothScroller.targetPosition = currentPosition
            } else {
                currentPosition = 0 // reset to the first item
                scrollToPosition(currentPosition)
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
