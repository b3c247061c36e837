/*
 * Handles taps on one row of the triple-event list. clickType 0, 1 or 2 passes event0, event1 or
 * event2 of the holder's current row to the adapter's onEventSelected. Any other value, including
 * the 3 set by the two-argument constructor, sends event0 to onPlayClicked. The three column
 * branches share one debounce clock in adapter.lastClickTime, so an accepted column tap in any row
 * blocks column taps in every row; the play branch neither checks nor updates that clock.
 */
package norvinia.cryptoplay.ui.epg

import android.util.Log
import android.view.View

class EventClickListener: View.OnClickListener {

    private val viewHolder: EventViewHolder
    private val adapter: TripleEventsAdapter
    private val clickType: Int

    constructor(viewHolder: EventViewHolder, adapter: TripleEventsAdapter) {
        clickType = 3
        this.viewHolder = viewHolder
        this.adapter = adapter
    }

    constructor(adapter: TripleEventsAdapter, viewHolder: EventViewHolder, clickType: Int) {
        this.clickType = clickType
        this.adapter = adapter
        this.viewHolder = viewHolder
    }

    override fun onClick(v: View?) {

        if (clickType == 0) {
            // Example with the 3000 ms window: taps at 10000 and 12000 ms are 2000 apart, so the
            // second is dropped and lastClickTime stays 10000; a tap at 13000 passes.
            if (android.os.SystemClock.elapsedRealtime() - adapter.lastClickTime >= adapter.clickDebounceMs) {
                adapter.lastClickTime = android.os.SystemClock.elapsedRealtime() // Update the last click time

                Log.d("TripleEventsAdapter", "Clicked event0 = " + viewHolder.epgTripleEvent.event0.getHumanTimeInterval())
                adapter.mCallback.onEventSelected(viewHolder.epgTripleEvent.event0, true) // Perform the click action
            }

        } else if (clickType == 1) {
            if (android.os.SystemClock.elapsedRealtime() - adapter.lastClickTime >= adapter.clickDebounceMs) {
                adapter.lastClickTime = android.os.SystemClock.elapsedRealtime() // Update the last click time

                Log.d("TripleEventsAdapter", "Clicked event1 = " + viewHolder.epgTripleEvent.event1.getHumanTimeInterval())
                adapter.mCallback.onEventSelected(viewHolder.epgTripleEvent.event1,true) // Perform the click action
            }
        } else if (clickType == 2) {
            if (android.os.SystemClock.elapsedRealtime() - adapter.lastClickTime >= adapter.clickDebounceMs) {
                adapter.lastClickTime = android.os.SystemClock.elapsedRealtime() // Update the last click time

                Log.d("TripleEventsAdapter", "Clicked event2 = " + viewHolder.epgTripleEvent.event2.getHumanTimeInterval())
                adapter.mCallback.onEventSelected(viewHolder.epgTripleEvent.event2,true) // Perform the click action
            }
        } else {
            Log.d("TripleEventsAdapter", "Clicked play: ${viewHolder.epgTripleEvent}")
            adapter.mCallback.onPlayClicked(viewHolder.epgTripleEvent.event0, false)
        }

    }
}
