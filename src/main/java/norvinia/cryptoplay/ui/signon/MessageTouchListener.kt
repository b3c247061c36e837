package norvinia.cryptoplay.ui.signon

import android.view.MotionEvent
import android.view.View

class MessageTouchListener(
    private val adapter: MessageAdapter,
    private val holder: SignOnMessageViewHolder
) : View.OnTouchListener {
    /**
     * Only ACTION_UP selects the message, so one tap selects it once.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                adapter.callbacks.onMessageSelected(holder.messageItem)
            }
        }
        // Returning true consumes every touch event on the row, including moves and ups, not just
        // the down.
        return true
    }
}
