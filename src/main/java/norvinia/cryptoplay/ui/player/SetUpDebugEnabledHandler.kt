/*
 * Reacts to the debug-enabled value. Only true starts observing the selected debug option, with
 * the activity as lifecycle owner, and each emitted option goes to SetUpDebugOptionHandler; null
 * or false only logs.
 */
package norvinia.cryptoplay.ui.player

import android.util.Log
import androidx.lifecycle.Observer

internal class SetUpDebugEnabledHandler(
    private val activity: PlayerActivity
):Function1<Boolean?,Unit>{
    override fun invoke(b: Boolean?) {
        Log.d("PlayerActivity", "setUp: isDebugEnabled $b, ${activity.mDebugUtility.selectedOption.value}")
        if (b == true) {
            Log.d("PlayerActivity", "setUp: ${b}")
            activity.mDebugUtility.selectedOption.observe(
                activity,
                Observer { SetUpDebugOptionHandler(activity).invoke(it) }
            )
        }
    }

}
