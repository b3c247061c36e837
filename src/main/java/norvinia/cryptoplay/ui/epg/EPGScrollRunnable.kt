/*
 * Smooth-scrolls the fragment's day list to dayRange.selectedPosition; flag 0 does so directly,
 * and any other flag logs first.
 */
package norvinia.cryptoplay.ui.epg

import android.util.Log

class EPGScrollRunnable(val fragment: EPGFragment,
                        val flag: Int) : Runnable {

    override fun run() {
        when (flag) {
            0 -> fragment.rvDayList.smoothScrollToPosition(fragment.dayRange.selectedPosition)
            else -> {
                Log.d("EPGFragment", "onDaySelected: scroll")
                fragment.rvDayList.smoothScrollToPosition(fragment.dayRange.selectedPosition)
            }
        }
    }

}
