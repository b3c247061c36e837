/*
 * Toggles the recording choice shown in an item's popup. The button text and the recorded label
 * are switched to match the new state before the popup listener and the playback callback are
 * told.
 */
package norvinia.cryptoplay.utility

import android.view.View
import android.widget.Button
import android.widget.TextView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.HomeChildItem

class RecordToggleListener(
    private val item: HomeChildItem,
    private val button: Button,
    private val view: View,
    private val listeners: PopupActionListener,
    private val callback: PlaybackUpdateListener,
    private val groupPosition: Int,
    private val childPosition: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The item is not changed here, so isRecorded still holds the old state and the
        // !item.isRecorded passed to the callback is the requested one.
        item.isRecorded.also {
            // not recording anymore?
            if (it) {
                button.text = button.resources.getString(R.string.session_popup_reminder)
                val cancelText: TextView = view.findViewById(R.id.textPopupItemRecorded)
                cancelText.visibility = View.GONE
                if (!item.couldBeRecorded()) button.visibility = View.GONE
            } else {
                button.text = button.resources.getString(R.string.session_popup_cancel)
                val cancelText: TextView = view.findViewById(R.id.textPopupItemRecorded)
                cancelText.visibility = View.VISIBLE
            }
            listeners.onConfirm()
            callback.onPlaybackUpdate(groupPosition, childPosition, !item.isRecorded)
        }
    }
}
