/*
 * Reacts to a parental PIN result inside an event dialog. Only a CORRECT result changes anything:
 * it swaps the PIN entry for the header and description, loads the event backdrop and, when
 * playback applies, shows the watch button. Every other result leaves the dialog as it was, so the
 * PIN view stays on screen.
 */
package norvinia.cryptoplay.utility

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import norvinia.cryptoplay.utility.parentalControl.PinCodeView

class EventDialogPinResultHandler(
    private val pinCodeView: PinCodeView,
    private val tvHeader: TextView,
    private val tvDescription: TextView,
    private val activity: Activity,
    private val event: EPGEvent,
    private val view: View,
    private val listener: View.OnClickListener,
    private val alertDialog: AlertDialog
) : (ParentalControlPinResults) -> Unit {
    override fun invoke(results: ParentalControlPinResults) {
        if (results == ParentalControlPinResults.CORRECT) {
            PopupUtility.hideViews(listOf(pinCodeView))
            PopupUtility.showViews(listOf(tvHeader, tvDescription))
            // Passes false where ItemPinResultHandler passes its showLock flag, because this
            // branch runs only after a CORRECT result.
            com.bumptech.glide.AppImageLoader.load(
                activity,
                false,
                event.backdropUrl,
                view.findViewById(R.id.viewEventPoster) as ImageView,
                false
            )
            // A past event gets the button only when its playUrl is not blank. A current event
            // gets it with no further check.
            if (event.isPast()&& !event.playUrl.isBlank()){
                view.findViewById<ImageView>(R.id.buttonEventPopupWatchNow).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.buttonEventPopupWatchNow)
                    .setOnClickListener(ActionClickListener(listener, alertDialog, 2))
            }
            // If both this check and the past-event check held, the listener set here would
            // replace the one set above.
            if (event.isCurrent()){
                view.findViewById<ImageView>(R.id.buttonEventPopupWatchNow).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.buttonEventPopupWatchNow)
                    .setOnClickListener(ActionClickListener(listener, alertDialog, 3) )
            }
        }
    }

}
