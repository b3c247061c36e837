/*
 * Handles a click on an EPG event button: every flag calls the fragment's onPlayClicked with the
 * event and true, and any flag other than 0 logs first.
 */
package norvinia.cryptoplay.ui.epg

import android.util.Log
import android.view.View
import norvinia.cryptoplay.data.network.model.EPGEvent

class EPGEventClickListener(val fragment: EPGFragment,
                            val epgEvent: EPGEvent,
                            val flag: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (flag) {
            0 -> { fragment.onPlayClicked(epgEvent, true) }
            else -> {
                Log.d("EPGFragment", "onEventClicked: empty now")
                fragment.onPlayClicked(epgEvent, true)
            }
        }
    }
}
