/*
 * Dialog button listener that maps its mode to a PopupActionListener callback: 0 calls onDismiss,
 * 1 onCancel and any other value onRetry; the dialog is dismissed in every case.
 */
package norvinia.cryptoplay.utility

import android.app.AlertDialog
import android.view.View

class ItemActionClickListener(listener: PopupActionListener, dialog: AlertDialog, mode: Int) :
    View.OnClickListener {
    private val listeners: PopupActionListener
    private val dialog: AlertDialog
    private val action: Int

    init {
        // Initialize the instance variables.
        listeners = listener
        this.dialog = dialog
        action = mode
    }

    /**
     * The callback runs before dismiss(), so it fires while the dialog still shows.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                listeners.onDismiss()
                dialog.dismiss()
            }
            1 -> {
                listeners.onCancel()
                dialog.dismiss()
            }
            else -> {
                listeners.onRetry()
                dialog.dismiss()
            }
        }
    }
}
