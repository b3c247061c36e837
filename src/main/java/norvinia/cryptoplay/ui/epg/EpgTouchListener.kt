/*
 * Handles touches on the three EPG screens by navigating from the current screen to another EPG
 * view, chosen from the playing channel's flags. mode says which fragment hosts the listener and
 * so which screen is being left; each branch acts only on ACTION_DOWN, logs an analytics event
 * named after the target, then navigates in the activity's fragmentContainer. The EPGFragment grid
 * prefers the list and then icons, the list prefers icons and then the grid, and the icon grid
 * prefers the grid and then the list. With no current channel, each screen goes straight to its
 * first choice without checking flags.
 */
package norvinia.cryptoplay.ui.epg

import android.view.MotionEvent
import android.view.View
import androidx.navigation.Navigation
import norvinia.cryptoplay.R
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.base.BaseFragment
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.utility.PlaybackState

// On touch, switches to the next EPG view that the current channel offers.
class EpgTouchListener(val fragment: BaseFragment, val activity: MainActivity, val mode: Int) : View.OnTouchListener {

    /**
     * fragment must be the type its mode casts to, EPGFragment for 0, EPGListFragment for 1 and
     * IconGridFragment for anything else, or the cast throws ClassCastException on the first down
     * press.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (mode) {
            0 -> {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    val channel = PlaybackState.currentChannel
                    val f = fragment as EPGFragment
                    if (channel != null) {
                        // Flags are compared with == true, so a null flag counts as false; if
                        // neither flag this screen checks is true, the press logs nothing and
                        // navigates nowhere.
                        if (channel.daily == true) {
                            // The grid's channel events are hidden before leaving, and only when
                            // not already hidden, so showChannelEvents(false) is not repeated.
                            if (!f.channelEventsHidden) {
                                f.showChannelEvents(false, f.epgChannel)
                            }
                            (f.presenter as BasePresenter).tracker.analytics.logEvent("epg_list")
                            Navigation.findNavController(activity, R.id.fragmentContainer).navigate(R.id.epgListFragment, null, null)
                        } else {
                            if (PlaybackState.currentChannel!!.icons == true) {
                                (f.presenter as BasePresenter).tracker.analytics.logEvent("epg_icon")
                                Navigation.findNavController(activity, R.id.fragmentContainer).navigate(R.id.iconGridFragment, null, null)
                            }
                        }
                    } else {
                        if (!f.channelEventsHidden) {
                            f.showChannelEvents(false, f.epgChannel)
                        }
                        (f.presenter as BasePresenter).tracker.analytics.logEvent("epg_list")
                        Navigation.findNavController(activity, R.id.fragmentContainer).navigate(R.id.epgListFragment, null, null)
                    }
                }
            }
            1 -> {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    val channel = PlaybackState.currentChannel
                    val f = fragment as EPGListFragment
                    if (channel != null) {
                        if (channel.icons == true) {
                            (f.mPresenter as BasePresenter).tracker.analytics.logEvent("epg_icon")
                            Navigation.findNavController(activity, R.id.fragmentContainer).navigate(R.id.iconGridFragment, null, null)
                        } else {
                            if (PlaybackState.currentChannel!!.grid == true) {
                                (f.mPresenter as BasePresenter).tracker.analytics.logEvent("epg_grid")
                                Navigation.findNavController(activity, R.id.fragmentContainer).navigate(R.id.epgFragment, null, null)
                            }
                        }
                    } else {
                        (f.mPresenter as BasePresenter).tracker.analytics.logEvent("epg_icon")
                        Navigation.findNavController(activity, R.id.fragmentContainer).navigate(R.id.iconGridFragment, null, null)
                    }
                }
            }
            else -> {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    val channel = PlaybackState.currentChannel
                    // Every mode other than 0 and 1 lands here, so any unknown mode is treated as
                    // the icon grid screen.
                    val f = fragment as IconGridFragment
                    if (channel != null) {
                        if (channel.grid == true) {
                            (f.presenter as BasePresenter).tracker.analytics.logEvent("epg_grid")
                            Navigation.findNavController(activity, R.id.fragmentContainer).navigate(R.id.epgFragment, null, null)
                        } else {
                            if (PlaybackState.currentChannel!!.daily == true) {
                                (f.presenter as BasePresenter).tracker.analytics.logEvent("epg_list")
                                Navigation.findNavController(activity, R.id.fragmentContainer).navigate(R.id.epgListFragment, null, null)
                            }
                        }
                    } else {
                        (f.presenter as BasePresenter).tracker.analytics.logEvent("epg_grid")
                        Navigation.findNavController(activity, R.id.fragmentContainer).navigate(R.id.epgFragment, null, null)
                    }
                }
            }
        }
        // The touch still goes to the view's own onTouchEvent after any navigation, and its result
        // is returned; when v is null, the listener reports the touch as consumed.
        return v?.onTouchEvent(event) ?: true
    }
}
