/*
 * Binds sign-on messages into RecyclerView rows. Each row shows the message text, a level-based
 * icon and tint, and a background tint darkened from the UI colour. The fields messages, callbacks
 * and ui are filled from outside. Both ui and callbacks are lateinit, so ui must be set before any
 * row binds and callbacks before a linked row is tapped. A row whose message has a non-empty link
 * gets underlined text and a touch listener that reports the message through callbacks.
 */
package norvinia.cryptoplay.ui.signon

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.core.graphics.ColorUtils
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.MessagesResponse
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.base.BaseViewHolder

class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list that getItemCount and onBindViewHolder read directly; the adapter never copies
     * it, so changes appear only when the list is laid out again.
     */
    val messages: ArrayList<MessagesResponse> = ArrayList()
    lateinit var callbacks: MessageSelectionListener
    /**
     * Read during every bind through the holder's listener; reading it before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    lateinit var ui: UiResponse

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_message_item, parent, false)
        return SignOnMessageViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast throws ClassCastException for a holder that is not a BaseViewHolder; other
        // BaseViewHolder types pass through without being bound.
        val baseViewHolder: BaseViewHolder = holder as BaseViewHolder
        if (baseViewHolder is SignOnMessageViewHolder) {
            baseViewHolder.messageItem = messages[position]
            val color: Int
            val item = baseViewHolder.itemView
            val messageAdapter = baseViewHolder.listener
            val uiResponse: UiResponse = messageAdapter.ui
            val messageRoot = item.findViewById<ConstraintLayout>(R.id.message_root)
            // Mixes 20% black into the parsed colour, e.g. #FFFFFF becomes #CCCCCC (255 × 0.8 =
            // 204 per channel); parseColor throws IllegalArgumentException on a malformed string.
            val backgroundTintListColor = ColorUtils.blendARGB(Color.parseColor(uiResponse.defaultHexColorBackgroundColorAlternative), Color.BLACK, 0.2f)
            messageRoot.setBackgroundTintList(ColorStateList.valueOf(backgroundTintListColor))
            val constraintLayout = item.findViewById<ConstraintLayout>(R.id.message_root)
            // Rows are recycled, so the old listener is cleared first; otherwise a reused row
            // whose new message has no link would still report taps.
            constraintLayout.setOnTouchListener(null)
            // A link counts only when it is neither null nor empty; a blank string such as " "
            // still counts.
            if ((baseViewHolder as SignOnMessageViewHolder).messageItem.link != null) {
                if ((baseViewHolder as SignOnMessageViewHolder).messageItem.link != "") {
                    constraintLayout.setOnTouchListener(
                        MessageTouchListener(
                            messageAdapter,
                            baseViewHolder
                        )
                    )
                }
            }
            val priorityImageView = item.findViewById<ImageView>(R.id.iv_priority)
            val textView = item.findViewById<TextView>(R.id.tv_message)
            textView.setText(baseViewHolder.messageItem.message)
            if (baseViewHolder.messageItem.link != null) {
                if (baseViewHolder.messageItem.link != "") {
                    textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                }
            }
            // Levels 1 to 4 map to info/white, warn/yellow, urgent/orange and emergency/red; any
            // other value, such as 0 or 5, gets the circle-info icon in white.
            when (baseViewHolder.messageItem.level) {
                1 -> {
                    priorityImageView.setImageResource(R.drawable.ic_priority_info)
                    color = Color.WHITE
                }
                2 -> {
                    priorityImageView.setImageResource(R.drawable.ic_priority_warn)
                    color = Color.YELLOW
                }
                3 -> {
                    priorityImageView.setImageResource(R.drawable.ic_priority_urgent)
                    color = Color.parseColor("#FFA500")
                }
                4 -> {
                    priorityImageView.setImageResource(R.drawable.ic_priority_emergency)
                    color = Color.RED
                }
                else -> {
                    priorityImageView.setImageResource(R.drawable.ic_circle_info)
                    color = Color.WHITE
                }
            }
            // The tint is reapplied on every bind, so a recycled row never keeps the previous
            // message's colour.
            priorityImageView.setColorFilter(color)
        }
    }
}
