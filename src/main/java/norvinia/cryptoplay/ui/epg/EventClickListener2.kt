/*
 * Click handler for one event row. Kind 0 selects the event, and any other kind asks to play it,
 * both through the adapter's callback. Both paths share the adapter's lastClickTime, so a click on
 * any row within clickIntervalMs of the last accepted one is dropped.
 */
package norvinia.cryptoplay.ui.epg

import android.os.SystemClock
import android.util.Log
import android.view.View

class EventClickListener2(private val adapter: EventsAdapter,
                          private val holder: EventViewHolder2,
                          private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // For example, after a click accepted at 10000 ms, a click at 12000 gives 2000 <
                // 3000 and is ignored, while one at 13000 passes. elapsedRealtime is monotonic, so
                // wall-clock changes do not affect this.
                if (SystemClock.elapsedRealtime() - adapter.lastClickTime >= adapter.clickIntervalMs) {
                    adapter.lastClickTime = SystemClock.elapsedRealtime()
                    Log.d("EventsAdapter", "Clicked day = " + holder.event.getHumanTimeInterval())
                    adapter.mCallback.onEventSelected(holder.event, true)
                }
            }
            else -> {
                if (SystemClock.elapsedRealtime() - adapter.lastClickTime >= adapter.clickIntervalMs) {
                    adapter.lastClickTime = SystemClock.elapsedRealtime()
                    Log.d("EventsAdapter", "Clicked play: " + holder.event.getHumanTimeInterval())
                    // The second argument is false here, while selection passes true.
                    adapter.mCallback.onPlayClicked(holder.event, false)
                }
            }
        }
    }
}
