package norvinia.cryptoplay.utility.debugUtility

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

/**
 * availableForDeveloperLevels lists which developer levels may see this option; the default
 * position is overlay.
 */
abstract class DebugOption(
    val title: String,
    val availableForDeveloperLevels: List<Int>,
    var selected: Boolean = false,
    val position: DEBUGPOSITION = DEBUGPOSITION.overlay,

    ) {

    // viewholder: container in which the view will go
    abstract fun createView(activity: Activity, viewHolder: FrameLayout): View

    // Stops what the option's view keeps running (the main screen calls it when its overlay is tapped)
    open fun call() {}
}
