/*
 * Handles the system back press for one screen, picking the behaviour by kind and casting target
 * to that screen's fragment type, so kind and target must match. Most kinds use a two-press exit:
 * a first press shows the back_button popup and stores the time on the fragment, and a press
 * within 2000 ms of that stored time calls finishAffinity. Kinds 0, 6 and 8 instead navigate to a
 * fixed destination, kind 7 can redirect to the search icon, and kind 3 first hides channel
 * events.
 */
package app.ui.backpress

import android.util.Log
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.NavHostFragment
import callbacks.Callback
import norvinia.cryptoplay.R
import norvinia.cryptoplay.ui.base.BaseFragment
import norvinia.cryptoplay.ui.detail.detailview
import norvinia.cryptoplay.ui.epg.EPGFragment
import norvinia.cryptoplay.ui.epg.EPGListFragment
import norvinia.cryptoplay.ui.epg.IconGridFragment
import norvinia.cryptoplay.ui.home.HomeCategoryFragment
import norvinia.cryptoplay.ui.home.HomeFragment
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.ui.movie.MovieCategoryFragment
import norvinia.cryptoplay.ui.movie.MovieFragment
import norvinia.cryptoplay.ui.record.RecordFragment
import norvinia.cryptoplay.ui.settings.SettingsFragment
import norvinia.cryptoplay.utility.PopupUtility
import java.util.concurrent.CopyOnWriteArrayList

class BackPressHandler : OnBackPressedCallback {

    /**
     * Must hold the fragment type that kind selects, or handleOnBackPressed throws
     * ClassCastException.
     */
    var target: Any? = null
    var kind = 0
    val listeners = CopyOnWriteArrayList<Any>()

    constructor(enabled: Boolean) : super(enabled)

    /**
     * Starts enabled; the Any constructor below starts disabled and receives no back presses until
     * it is enabled.
     */
    constructor(fragment: BaseFragment, kind: Int) : this(true) {
        this.kind = kind
        this.target = fragment
    }

    constructor(target: Any, kind: Int) : this(false) {
        this.kind = kind
        this.target = target
    }

    var callback: Callback? = null

    // A second back press within two seconds closes the app; the first one only shows a hint.
    override fun handleOnBackPressed() {
        // Kinds not listed, such as 1, 2 or 11, fall to the SettingsFragment branch.
        when (kind) {
            10 -> {
                val rf = target as RecordFragment
                // Example: with 10000 stored, a press at 11500 gives 12000 > 11500 and exits,
                // while a press at exactly 12000 shows the popup and resets the time.
                if (rf.timestamp + 2000 > System.currentTimeMillis()) {
                    rf.activity?.finishAffinity()
                } else {
                    rf.activity?.let { host ->

                        val msg = rf.getString(R.string.back_button)
                        PopupUtility.showPopup(host, msg, false)

                    }
                    // Stored even when the activity is gone and no popup was shown, so the next
                    // press can still count as the second one.
                    rf.timestamp = System.currentTimeMillis()
                }
            }

            9 -> {
                val mf = target as MovieFragment
                // Timed from backPressTimestamp with the same 2000 ms window.
                if (mf.backPressTimestamp + 2000 > System.currentTimeMillis()) {
                    mf.activity?.finishAffinity()
                } else {
                    mf.activity?.let { host ->

                        val msg = mf.getString(R.string.back_button)
                        PopupUtility.showPopup(host, msg, false)

                    }
                    mf.backPressTimestamp = System.currentTimeMillis()
                }
            }

            8 -> {
                val fragment = target as MovieCategoryFragment
                val navController = NavHostFragment.findNavController(fragment)
                // No timer here: back always navigates to movieFragment.
                navController.navigate(R.id.movieFragment, null, null)
            }

            7 -> {
                val maint = target as HomeFragment
                val act = maint.activity
                // On a first launch, back clicks the search icon instead of running the exit
                // timer.
                if (act is MainActivity && act.isFirstLaunch && act.isFirstLaunch) {
                    (act as MainActivity).ivSearchIcon.performClick()
                } else {

                    if (maint.timestamp + 2000 > System.currentTimeMillis()) {
                        // Same exit rule, once the first-launch case is ruled out.
                        maint.activity?.finishAffinity()
                    } else {
                        maint.activity?.let { host ->

                            val msg = maint.getString(R.string.back_button)
                            PopupUtility.showPopup(host, msg, false)

                        }
                        maint.timestamp = System.currentTimeMillis()
                    }
                }
            }


            6 -> {
                val fragment = target as HomeCategoryFragment
                val navController = NavHostFragment.findNavController(fragment)
                // Back always navigates to homeFragment.
                navController.navigate(R.id.homeFragment, null, null)
            }

            5 -> {
                val ig = target as IconGridFragment
                // The press time lives in lastRefreshTime, so any other write to that field moves
                // the 2000 ms window.
                if (ig.lastRefreshTime + 2000 > System.currentTimeMillis()) {
                    ig.activity?.finishAffinity()
                } else {
                    ig.activity?.let { host ->

                        val msg = ig.getString(R.string.back_button)
                        PopupUtility.showPopup(host, msg, false)
                    }
                    ig.lastRefreshTime = System.currentTimeMillis()
                }
            }

            4 -> {
                val epgl = target as EPGListFragment
                // Same two-press rule, timed from lastUpdated.
                if (epgl.lastUpdated + 2000 > System.currentTimeMillis()) {
                    epgl.activity?.finishAffinity()
                } else {
                    epgl.activity?.let { host ->

                        val msg = epgl.getString(R.string.back_button)
                        PopupUtility.showPopup(host, msg, false)
                    }
                    epgl.lastUpdated = System.currentTimeMillis()
                }
            }

            3 -> {
                val epg = target as EPGFragment
                Log.d("EPGFragment", "handleOnBackPressed! epgShown = ${epg.channelEventsHidden}")
                // While channel events are shown, back only hides them for epgChannel; the exit
                // timer runs only once they are hidden.
                if (epg.channelEventsHidden) {
                    if (epg.savedTimestamp + 2000 > System.currentTimeMillis()) {
                        epg.activity?.finishAffinity()
                    } else {
                        epg.activity?.let { host ->

                            val msg = epg.getString(R.string.back_button)
                            PopupUtility.showPopup(host, msg, false)
                        }
                        epg.savedTimestamp = System.currentTimeMillis()
                    }
                } else {
                    epg.showChannelEvents(isVisible = false, channel = epg.epgChannel)
                }
            }

            0 -> {
                val dv = target as detailview
                val navController = NavHostFragment.findNavController(dv)
                // Back always navigates to detailvideo.
                navController.navigate(R.id.detailvideo, null, null)
            }

            else -> {
                val sf = target as SettingsFragment
                // Timed from SettingsFragment.timestamp with the same 2000 ms window.
                if (sf.timestamp + 2000 > System.currentTimeMillis()) {
                    sf.activity?.finishAffinity()
                } else {
                    sf.activity?.let { host ->

                        val msg = sf.getString(R.string.back_button)
                        PopupUtility.showPopup(host, msg, false)
                    }
                    sf.timestamp = System.currentTimeMillis()
                }
            }
        }
    }
}
