/*
 * Wraps a click listener for a dialog button: each click logs a debug line under the Popup tag,
 * runs the wrapped listener with the same view, then dismisses the dialog.
 */
package norvinia.cryptoplay.utility

import android.app.AlertDialog
import android.util.Log
import android.view.View

class ActionClickListener(listener: View.OnClickListener, dialog: AlertDialog, mode: Int) :
    View.OnClickListener {
    private val listener: View.OnClickListener
    private val dialog: AlertDialog
    private val mode: Int

    init {
        // Initialize the instance variables.
        this.listener = listener
        this.dialog = dialog
        this.mode = mode
    }

    override fun onClick(v: View) {
        when (mode) {
            0 -> Log.d("Popup", "createEventDialog: clicked PLAY")
            1 -> Log.d("Popup", "createEventDialog: clicked PLAY")
            2 -> Log.d("Popup", "createEventDialog: clicked PLAY")
            else -> Log.d("Popup", "createEventDialog: clicked PLAY")
        }
        // The wrapped listener runs before dismiss(), so it acts while the dialog is still
        // showing.
        listener.onClick(v)
        dialog.dismiss()
    }
}
