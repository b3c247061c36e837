/*
 * Shows a horizontal list of showcase adverts that snaps to one page and advances on a timer. A
 * ScrollHandler posts message 1 after a fixed delay. When that message arrives, the handler calls
 * scrollToNext, which starts a smooth scroll and posts the next message, so the loop runs until
 * stopAutoScroll removes the pending message. setUpCarousel fills the attached
 * ShowCaseCarouselAdapter, routes item clicks through the navigator, recolours the index decorator
 * and starts the first advance.
 */
package norvinia.cryptoplay.ui.main.showCaseCarousel

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper

import norvinia.cryptoplay.data.network.model.ShowCaseResponse
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.main.MainNavigator

/*
Auto scrollable show case carousel.

- Customizable indicator color.
- Snapping to the middle of the item.

Dependencies:
- Glide for item image loading.
- MainNavigator that handles the show case click.
*/
class ShowCaseCarousel (
    context: Context,
    attrs: AttributeSet?,
): RecyclerView(context, attrs, 0) {

    /**
     * Created on first use. It keeps only a weak reference back to this view.
     */
    private val scrollHandler: ScrollHandler by lazy { ScrollHandler(this) }
    /**
     * 12000 ms, so the carousel waits 12 seconds between automatic advances.
     */
    private val autoScrollDelayMs: Long = 12000


    private var currentIndex = 0
    private lateinit var smoothScroller: LinearSmoothScroller

    private val indexDecorator: ShowCaseCarouselIndexDecorator

    init {
        //Horizontal orientation
        this.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        //Snapping to the center of the item
        PagerSnapHelper().attachToRecyclerView(this)
        //Push the indicators to the bottom
        indexDecorator = ShowCaseCarouselIndexDecorator(context)
        this.addItemDecoration(indexDecorator)

        // The timer starts here only when an adapter with at least one item is already attached.
        if (hasItems)
            startAutoScroll()
    }

    val hasItems: Boolean
        get() = (adapter != null) && (adapter!!.itemCount > 0)

    /**
     * Starts the auto scroll of recycler view
     */
    fun startAutoScroll() {
        // Removing any pending message first keeps at most one scroll queued. A repeated call
        // restarts the delay instead of stacking a second scroll.
        scrollHandler.removeMessages(1)
        scrollHandler.sendEmptyMessageDelayed(1, autoScrollDelayMs)
    }

    /**
     * Stops the auto scroll of recycler view
     */
    fun stopAutoScroll() {
        scrollHandler.removeMessages(1)
    }

    /**
     * Scrolls to the next photo in the carousel with an animation.
     */
    fun scrollToNext() {
        // With zero or one item nothing moves and no further message is posted, so the auto-scroll
        // loop ends here.
        if (adapter!!.itemCount > 1) {
            (this.getLayoutManager() as? LinearLayoutManager)?.let { linearLayoutManager ->
                val itemIndexToScroll: Int = linearLayoutManager.findLastVisibleItemPosition() + 1
                // The target is one past the last visible item. For example, if item 2 is the last
                // visible one, the scroller aims at item 3.
                smoothScroller = LinearSmoothScroller(context)
                smoothScroller.targetPosition = (itemIndexToScroll)
                linearLayoutManager.startSmoothScroll(smoothScroller)
            }

            //prepare next scroll depending on current scroll index
            currentIndex = (this.getLayoutManager() as LinearLayoutManager).findFirstVisibleItemPosition()
            // If the first visible item is not the last item, the stored index moves forward by
            // one. If it is the last one, for example index 4 of 5 items, the list jumps back to
            // position 0 without animation, and the next message is still posted after this
            // branch.
            if (currentIndex < (adapter!!.itemCount - 1)) {
                ++currentIndex
                smoothScroller.targetPosition = (currentIndex)
            } else {
                currentIndex = 0
                this.scrollToPosition(currentIndex)
            }
            //call next scroll after delay
            scrollHandler.sendEmptyMessageDelayed(1, autoScrollDelayMs)
        }
    }

    /**
     * Initializes the auto-scrollable recyclerview
     */
    fun setUpCarousel(showCaseResponse: ShowCaseResponse, navigator: MainNavigator?, ui: UiResponse){
        // Items and the click handler are set only when an adapter is already attached. With no
        // adapter, the colours below are still applied.
        val showCaseCarouselAdapter: ShowCaseCarouselAdapter? = this.adapter as ShowCaseCarouselAdapter?
        showCaseCarouselAdapter?.apply {
            // Clearing before adding replaces the list instead of appending, so repeated setup
            // calls do not duplicate adverts.
            showCaseCarouselAdapter.items.clear()
            showCaseCarouselAdapter.items.addAll(showCaseResponse.showcases)
            showCaseCarouselAdapter.onItemClick = onItemClick@{ itemClick ->
                val activity = navigator!!.activity
                // External adverts open their link through an ACTION_VIEW intent. Other adverts
                // are fetched by asset id through the activity's presenter.
                if(itemClick.isExternal){
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(itemClick.externalLink)
                    activity.startActivity(intent)
                } else {
                    // Only asset type ids 1, 5 and 3 map to a type string. Any other id makes the
                    // click return without doing anything.
                    val assetType = when(itemClick.assetTypeId){
                        Integer.parseInt("1") -> "tv"
                        Integer.parseInt("5") -> "catch_up"
                        Integer.parseInt("3") -> "vod"
                        else -> return@onItemClick
                    }
                    activity.mPresenter.fetchItemById(itemClick.assetId, assetType)
                }
            }
            // Triggers a full refresh because the whole list was swapped.
            showCaseCarouselAdapter.notifyDataSetChanged()
        }

        // Color.parseColor throws IllegalArgumentException on a malformed colour string, so bad
        // theme values make setup fail at this point.
        indexDecorator.activeColor = Color.parseColor(ui.defaultHexColorMainColor)
        indexDecorator.inactiveColor = Color.parseColor(ui.defaultHexColorBackgroundColorAlternative)
        // Calls scrollToNext directly, so the first advance happens at once, and that call
        // schedules the next one.
        if (hasItems)
            scrollToNext()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
    }
}
