/*
 * Keeps one item detail dialog per instance. show_detailview stores its arguments in the p_
 * fields, builds the dialog through PopupUtility2.createItemDialogV2 and shows it;
 * reshow_detailview rebuilds it from those fields; close_detailview dismisses it. The
 * dialogisshowing flag ties them together: show_detailview sets it, and the back key or
 * close_detailview clears it. reshow_detailview acts only while the flag is set, so it depends on
 * an earlier show_detailview call. The companion object forwards its builders to PopupUtility2,
 * adapting arguments where their types differ.
 */
package norvinia.cryptoplay.utility

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import callbacks.DebugMenuListener
import callbacks.LanguageSelectionListener
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.settings.SettingsListener
import norvinia.cryptoplay.utility.debugUtility.DebugOption
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder

@Keep
class PopupUtility {
    /**
     * Set only by show_detailview and read only by reshow_detailview. Reading any of them before
     * the first show_detailview throws UninitializedPropertyAccessException.
     */
    lateinit var p_activity: Activity
    lateinit var p_item: HomeChildItem
    lateinit var p_ui: UiResponse
    lateinit var p_parentalControlProvider: ParentalControlProvider
    lateinit var p_unlockVerifiedListener: PinResultListener
    lateinit var p_listeners: PopupActionListener
    lateinit var p_callback: PlaybackUpdateListener

    /**
     * Copies of the last show_detailview arguments, passed through unchanged when the dialog is
     * rebuilt.
     */
    var p_pos_parent = 0
    var p_pos_child = 0
    /**
     * True from show_detailview until back is released or close_detailview runs.
     */
    var dialogisshowing = false
    var p_disableStartLive = false
    var p_disableRecord = false
    var p_disableStartOver = false
    var p_disableStartContinue = false

    /**
     * The dialog built most recently; it is replaced on each show and reshow.
     */
    lateinit var mydialog: AlertDialog

    fun reshow_detailview() {
        Log.d(TAG, "reshow_detailview: ${dialogisshowing}")
        // The flag is set only after show_detailview has assigned every p_ field, so the lateinit
        // reads below cannot fail here.
        if (dialogisshowing) {
            // The old dialog is dismissed before its replacement is built, so the two are never on
            // screen together.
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
            // The back handler has to be attached again because the rebuilt dialog is a new
            // object.
            mydialog.setOnKeyListener { di, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    di.dismiss()
                    dialogisshowing = false
                }
                // Only back is consumed, and it dismisses the dialog on release; the other keys
                // reach the default dialog handling.
                keyCode == KeyEvent.KEYCODE_BACK
            }
            mydialog.show()
        }
    }

    fun close_detailview() {
        // The isInitialized check lets this run before any dialog was built. The flag is cleared
        // either way.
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
        // While a dialog is showing, a second call returns at once and its arguments are dropped;
        // the stored fields keep the earlier values.
        if (::mydialog.isInitialized) {
            if (mydialog.isShowing) {
                return
            }
        }

        // The fields are stored before building, so a later reshow_detailview rebuilds with
        // exactly these values.
        p_activity = activity
        p_item = item
        p_ui = ui
        p_parentalControlProvider = parentalControlProvider
        p_unlockVerifiedListener = unlockVerifiedListener
        p_listeners = listeners
        p_callback = callback
        // this. is needed because the parameters shadow the fields of the same names.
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
        // Releasing back both dismisses the dialog and clears the flag, which stops
        // reshow_detailview from rebuilding it.
        mydialog.setOnKeyListener { di, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                di.dismiss()
                dialogisshowing = false
            }
            keyCode == KeyEvent.KEYCODE_BACK
        }
        mydialog.show()
    }

    // The detail dialog is PopupUtility2's item dialog.
    private fun createDetailDialog(
        activity: Activity, item: HomeChildItem, ui: UiResponse, parentalControlProvider: ParentalControlProvider,
        unlockVerifiedListener: PinResultListener, listeners: PopupActionListener, callback: PlaybackUpdateListener,
        posParent: Int, posChild: Int, disableStartLive: Boolean, disableRecord: Boolean, disableStartOver: Boolean,
        disableStartContinue: Boolean
    ): AlertDialog = PopupUtility2.createItemDialogV2(
        activity, item, ui, parentalControlProvider, unlockVerifiedListener, listeners, callback, posParent, posChild,
        disableStartLive, disableRecord, disableStartOver, disableStartContinue
    )

    companion object {
        const val TAG = "Popup"

        // The screens reach PopupUtility2's builders under these names; the last three build on
        // its brief dialog.
        @JvmStatic fun hideViews(elements: List<View>) = PopupUtility2.hideViews(elements)
        @JvmStatic fun showViews(elements: List<View>) = PopupUtility2.showViews(elements)
        // showMessage and showPopup forward the same arguments to the same toast call, so they
        // behave identically.
        @JvmStatic fun showMessage(context: Context, message: String, isLong: Boolean) = PopupUtility2.showToast(context, message, isLong)
        @JvmStatic fun showPopup(context: Context, message: String, isLong: Boolean) = PopupUtility2.showToast(context, message, isLong)

        fun createEventDialog(activity: Activity, event: EPGEvent, clickListener: View.OnClickListener, ui: UiResponse,
                              parentalControlProvider: ParentalControlProvider2) =
            PopupUtility2.createEventDialog(activity, event, clickListener, ui, parentalControlProvider)

        // onPlay is wrapped in an OnClickListener that ignores the clicked View.
        fun buildEpgPopup(activity: Activity, event: EPGEvent, onPlay: () -> Unit, ui: UiResponse,
                          parentalControlProvider: ParentalControlProvider2) =
            PopupUtility2.createEventDialog(activity, event, View.OnClickListener { onPlay() }, ui, parentalControlProvider)

        // The watch button is shown only for an event that is not locked or was unlocked by PIN.
        fun build_detail_catchup(activity: Activity, event: EPGEvent, onPlay: (Boolean) -> Unit, ui: UiResponse,
                                 parentalControlProvider: ParentalControlProvider2) =
            PopupUtility2.createEventDialog(activity, event, View.OnClickListener { onPlay(true) }, ui, parentalControlProvider)

        // host must also be an AppCompatActivity, or the cast throws ClassCastException.
        fun pinDialog(host: FragmentActivity, response: ChannelDetailsResponse, clickListener: View.OnClickListener,
                      secondaryClickListener: View.OnClickListener, ui: UiResponse, parentalControlProvider: ParentalControlProvider2,
                      resultCallback: PinResultListener, callback: PlaybackUpdateListener) =
            PopupUtility2.createChannelItemDialog(host as AppCompatActivity, response, clickListener, secondaryClickListener, ui,
                parentalControlProvider, resultCallback, callback)

        fun createLanguagePopup(activity: Activity, ui: UiResponse, languageListener: LanguageSelectionListener,
                                list: ArrayList<String>, audiolang: List<String>, sublang: List<String>,
                                settingsListener: SettingsListener) =
            PopupUtility2.createLanguageSelectionDialog(activity, ui, languageListener, list, audiolang, sublang, settingsListener)

        fun createParentalControlPopup(activity: Activity, ui: UiResponse, level: Int, timer: Long,
                                       parentalControlProvider: ParentalControlProvider2) =
            PopupUtility2.createUpdateParentalControlDialog(activity, ui, level, timer, parentalControlProvider)

        fun createDebugPopup(activity: Activity, options: List<DebugOption>, title: String, ui: UiResponse,
                             listener: DebugMenuListener) =
            PopupUtility2.createDebugMenuDialog(activity, options, title, ui, listener)

        fun showBriefPopup(activity: Activity, message: String): AlertDialog = PopupUtility2.createVersionDialog(activity, message)

        // Each subscription goes on its own line; an empty list gives an empty message.
        fun showSubscriptionDialog(activity: Activity, subscriptions: List<String>, ui: UiResponse): AlertDialog =
            showBriefPopup(activity, subscriptions.joinToString("\n"))

        // The about text with its button, which runs [listener] and closes the dialog.
        fun showAboutDialog(activity: Activity, text: String, ui: UiResponse, listener: View.OnClickListener): AlertDialog {
            val dialog = showBriefPopup(activity, text)
            // The button is wired in the show listener so the lookup runs once the dialog's
            // content exists, and again on every later show.
            dialog.setOnShowListener {
                // ActionClickListener receives the dialog itself along with listener.
                dialog.findViewById<View>(R.id.buttonPopupVersionDismiss).setOnClickListener(ActionClickListener(listener, dialog, 0))
            }
            return dialog
        }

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
