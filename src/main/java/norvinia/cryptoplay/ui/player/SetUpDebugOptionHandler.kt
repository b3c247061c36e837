/*
 * Shows or hides the debug overlay for the chosen option. Only a selected option positioned as
 * overlay makes debugView visible and builds its content into it; every other option hides the
 * overlay.
 */
package norvinia.cryptoplay.ui.player

import android.util.Log
import android.view.View
import norvinia.cryptoplay.utility.debugUtility.DEBUGPOSITION
import norvinia.cryptoplay.utility.debugUtility.DebugOption

internal class SetUpDebugOptionHandler(
    private val activity: PlayerActivity
): Function1<DebugOption,Unit>{
    override fun invoke(option: DebugOption) {
        if (option.selected && option.position == DEBUGPOSITION.overlay) {
            activity.debugView.visibility = View.VISIBLE
            Log.d("PlayerActivity", "setUp: ${option.title} is ${option.selected}")
            option.createView(activity, activity.debugView)
        } else {
            activity.debugView.visibility = View.GONE
        }
    }

}
