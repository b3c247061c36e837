package norvinia.cryptoplay.utility

import android.app.Activity
import android.app.AlertDialog
import android.util.Log
import android.view.KeyEvent
import androidx.annotation.Keep
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder

/**
 * Holds the arguments of the last show_detailview call so the detail dialog can be rebuilt with
 * the same content and flags later.
 */
@Keep
class PopupUtility {
    lateinit var p_activity: Activity
    lateinit var p_item: HomeChildItem
    lateinit var p_ui: UiResponse
    lateinit var p_parentalControlProvider: ParentalControlProvider
    lateinit var p_unlockVerifiedListener: PinResultListener
    lateinit var p_listeners: PopupActionListener
    lateinit var p_callback: PlaybackUpdateListener

    var p_pos_parent = 0
    var p_pos_child = 0
    /**
     * Set when a dialog is shown and cleared on back or close. It is not cleared if the dialog is
     * dismissed some other way, so it can stay true after the dialog is gone.
     */
    var dialogisshowing = false
    var p_disableStartLive = false
    var p_disableRecord = false
    var p_disableStartOver = false
    var p_disableStartContinue = false

    lateinit var mydialog: AlertDialog

    /**
     * Rebuilds the dialog from the stored fields, but only while one is marked as showing. Calling
     * it before show_detailview has run once would hit uninitialised lateinit fields.
     */
    fun reshow_detailview() {
        Log.d(TAG, "reshow_detailview: ${dialogisshowing}")
        if (dialogisshowing) {
            // The old dialog is dismissed before the new one replaces it, so at most one detail
            // dialog is on screen.
            mydialog.dismiss()
            mydialog = createDetailDialog(
                p_activity,
                p_item,
                p_ui,
                p_parentalControlProvider,
                p_unlockVerifiedListener,
                p_listeners,
                p_callback,
                p_pos_parent,
                p_pos_child, p_disableStartLive, p_disableRecord, p_disableStartOver, p_disableStartContinue
            )
            // The listener is attached again because it belongs to the dialog instance, and this
            // is a new instance.
            mydialog.setOnKeyListener { di, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    di.dismiss()
                    dialogisshowing = false
                }
                // Returning true consumes every key. Only back on release dismisses the dialog,
                // and the other keys never reach the default dialog handling.
                true
            }
            mydialog.show()
        }
    }

    fun close_detailview() {
        // The check guards the case where no dialog was ever created, because reading an
        // uninitialised lateinit throws.
        if (::mydialog.isInitialized) {
            if (mydialog.isShowing) {
                mydialog.dismiss()
            }
        }
        dialogisshowing = false
    }

    fun show_detailview(
        activity: Activity,
        item: HomeChildItem,
        ui: UiResponse,
        parentalControlProvider: ParentalControlProvider,
        unlockVerifiedListener: PinResultListener,
        listeners: PopupActionListener,
        callback: PlaybackUpdateListener,
        p_pos_parent: Int,
        p_pos_child: Int,
        p_disableStartLive: Boolean = false,
        p_disableRecord: Boolean = false,
        p_disableStartOver: Boolean = false,
        p_disableStartContinue: Boolean = false
    ) {
        // A second call while a dialog is visible is ignored, and the stored fields keep the
        // values of the first call.
        if (::mydialog.isInitialized) {
            if (mydialog.isShowing) {
                return
            }
        }

        // Everything is stored before the dialog is created so that reshow_detailview can
        // reproduce this exact dialog.
        p_activity = activity
        p_item = item
        p_ui = ui
        p_parentalControlProvider = parentalControlProvider
        p_unlockVerifiedListener = unlockVerifiedListener
        p_listeners = listeners
        p_callback = callback
        this.p_pos_parent = p_pos_parent
        this.p_pos_child = p_pos_child
        this.p_disableStartLive = p_disableStartLive
        this.p_disableRecord = p_disableRecord
        this.p_disableStartOver = p_disableStartOver
        this.p_disableStartContinue = p_disableStartContinue

        Log.d(TAG, "show_detailview")
        mydialog = createDetailDialog(
            activity, item, ui, parentalControlProvider, unlockVerifiedListener, listeners, callback, p_pos_parent, p_pos_child, p_disableStartLive, p_disableRecord, p_disableStartOver, p_disableStartContinue)
        dialogisshowing = true
        mydialog.setOnKeyListener { di, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                di.dismiss()
                dialogisshowing = false
            }
            true
        }
        mydialog.show()
    }

    companion object {
        const val TAG = "Popup"

        // Formats a period as hours:minutes:seconds, minutes and seconds always with two digits
        private val formatter: PeriodFormatter = PeriodFormatterBuilder()
            .appendHours()
            .appendSeparator(":")
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendMinutes()
            .appendSeparator(":")
            .appendSeconds()
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .toFormatter()
    }
}
