/*
 * Offers the parental control panel as a debug option for developer levels 2 and 3. It keeps the
 * last view it built so that call() can cancel that view's countdown timer.
 */
package norvinia.cryptoplay.utility.debugUtility

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider

class ParentalControlOption(val parentalControlProvider: ParentalControlProvider) : DebugOption(
    "Parental Control Overlay", listOf(2, 3)
) {

    var view: ParentalControlView? = null

    override fun createView(activity: Activity, viewHolder: FrameLayout): View {
        return ParentalControlView(activity, viewHolder, parentalControlProvider).also { view = it }
    }

    override fun call() {
        view?.timer?.cancel()
    }

}
