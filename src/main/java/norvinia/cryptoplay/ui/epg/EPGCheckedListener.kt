/*
 * Handles a checked-change event whose integer flag decides what owner and activity are and what
 * the toggle does. Flag 0 moves from the EPG grid fragment to the list screen, flag 1 moves from
 * the list back to the grid, and any other flag copies the checked state into a DebugOption and
 * hands it to a callback. The two navigation paths ignore isChecked and save the chosen view in
 * preferences before navigating.
 */
package norvinia.cryptoplay.ui.epg

import android.util.Log
import android.widget.CompoundButton
import norvinia.cryptoplay.R
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.utility.debugUtility.DebugOption

class EPGCheckedListener(val owner: Any,
                         val flag: Int,
                         val activity: Any) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // owner and activity must match the flag, because a mismatch throws ClassCastException at
        // the casts below.
        when (flag) {
            0 -> {
                val fragment = owner as EPGFragment
                val mainActivity = activity as MainActivity
                Log.d("EPGFragment", "OnCheckedChange: go to list!")
                // The channel events panel is closed before leaving, and only when it is currently
                // shown.
                if (!fragment.channelEventsHidden)
                    fragment.showChannelEvents(false, fragment.epgChannel)
                (fragment.presenter as BasePresenter).dataManager.preferences.setEpgView("epg_list")
                androidx.navigation.Navigation.findNavController(mainActivity, R.id.fragmentContainer).navigate(R.id.epgListFragment, null, null)
            }
            1 -> {
                val fragment = owner as EPGListFragment
                val mainActivity = activity as MainActivity
                Log.d("EPGListFragment", "OnCheckedChange: go to grid!")
                (fragment.mPresenter as BasePresenter).dataManager.preferences.setEpgView("epg_grid")
                androidx.navigation.Navigation.findNavController(mainActivity, R.id.fragmentContainer).navigate(R.id.epgFragment, null, null)
            }
            else -> {
                val option = owner as DebugOption
                @Suppress("UNCHECKED_CAST")
                val onItemChecked = activity as (DebugOption) -> Unit
                // selected is written before the callback runs, so the callback receives the
                // option with the new state.
                option.selected = isChecked
                onItemChecked(option)
            }
        }
    }

}
