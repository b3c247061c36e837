package norvinia.cryptoplay.ui.player

import android.util.Log

internal class SetUpDebugEnabledHandler(
    private val activity: PlayerActivity
):Function1<Boolean?,Unit>{
    /**
     * null and false are treated alike and subscribe nothing. Only true wires
     * SetUpDebugOptionHandler to the selected option.
     */
    override fun invoke(b: Boolean?) {
        Log.d("PlayerActivity", "setUp: isDebugEnabled $b, ${activity.mDebugUtility.selectedOption.d()}")
        if (b == true) {
            Log.d("PlayerActivity", "setUp: ${b}")
            activity.mDebugUtility.selectedOption.e(
                activity,
                androidx.navigation.fragment.j_2(2, SetUpDebugOptionHandler(activity))
            )
        }
    }

}
