/*
 * Delivers delayed messages to a carousel that it holds only weakly, and calls the carousel's
 * scrollToNext for each message unless the carousel has already been collected.
 */
package norvinia.cryptoplay.ui.main.showCaseCarousel

import android.os.Handler
import android.os.Message

import java.lang.ref.WeakReference

class ScrollHandler(autoScrollableRecyclerView: ShowCaseCarousel): Handler() {

    private val carouselRef = WeakReference(autoScrollableRecyclerView)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val carousel = carouselRef.get()
        carousel?.apply {
            carousel.scrollToNext()
        }
    }
}
