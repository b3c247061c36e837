/*
 * Turns delayed messages into carousel scrolls on the looper of the thread that creates it. The
 * carousel is held only weakly, so a collected carousel just makes the message do nothing.
 */
package norvinia.cryptoplay.ui.movie.moviepromotedcarousel

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

public class ScrollHandler (autoScrollableRecyclerView: MoviePromotedCarousel) : Handler() {
    val carouselRef = WeakReference(autoScrollableRecyclerView)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == AUTO_SCROLL_MESSAGE_ID) {
            carouselRef.get()?.scrollToNext()
        }
    }
}
