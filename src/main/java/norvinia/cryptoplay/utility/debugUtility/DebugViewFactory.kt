/*
 * Builds debug overlay views chosen by an integer view type, and its companion reports the
 * playback position of the shared player held by RequestFactory. For type 0, createView inflates a
 * layout into the caller's FrameLayout, sets its text and then returns a separate DebugView. Any
 * other type just returns a DebugView.
 */
package norvinia.cryptoplay.utility.debugUtility

import playback.PlaybackInfo as RequestFactory
import viewbinding.DebugViewVodMuteBinding

import android.app.Activity
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.media3.common.C
import androidx.media3.common.Timeline

import norvinia.cryptoplay.R

class DebugViewFactory(val viewType: Int, name: String, availableForDeveloperLevels: List<Int>) : DebugOption(name, availableForDeveloperLevels) {

    companion object {
        /**
         * Returns 0 when there is no player. For a live window with a known start time, the result
         * is that start plus the position inside the window: start 1,700,000,000,000 and position
         * 5,000 give 1,700,000,005,000. In every other case it is the raw position.
         */
        fun getCurrentPosition(): Long {
            if (RequestFactory.player == null) return 0

            val timeline = RequestFactory.player!!.currentTimeline
            // An empty timeline has no window to query, so the raw position is returned.
            if (timeline.isEmpty) {
                return RequestFactory.player!!.currentPosition
            }

            val window = Timeline.Window()
            RequestFactory.player!!.currentTimeline
                .getWindow(RequestFactory.player!!.currentMediaItemIndex, window)
            val windowPositionMs = if (window.isLive) {
                if (window.windowStartTimeMs != C.TIME_UNSET) window.windowStartTimeMs + RequestFactory.player!!.currentPosition else RequestFactory.player!!.currentPosition
            } else RequestFactory.player!!.currentPosition

            return windowPositionMs
        }
    }

    override fun createView(activity: Activity, layout: FrameLayout): View {
        when(viewType) {
            0 -> {
                val view = DebugView(activity)
                Log.d("DEBUGVIEW", "init: ")
                val result = LayoutInflater.from(activity)
                    .inflate(R.layout.debug_view_vod_mute, layout, false)
                // The inflate call was told not to attach the view, so it is added to the layout
                // here by hand.
                layout.addView(result)
                val binding = DebugViewVodMuteBinding.bind(result)
                binding.text1.text = "test mk"
                val handler = Handler()
                handler.postDelayed(object : Runnable {
                    override fun run() {
                    }
                }, 0)
                Log.d("DEBUGVIEW", "init: 2")
                return view
            }
            else -> {
                return DebugView(activity)
            }
        }
    }
}
