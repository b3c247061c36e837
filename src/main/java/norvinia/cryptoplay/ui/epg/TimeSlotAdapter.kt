/*
 * Lists hour labels in a RecyclerView. The slot equal to selectedTime gets an alternative
 * background, and the slot for the current hour gets the main text color. setTimeList replaces the
 * whole list and redraws it. ui must be set before the first bind, because every bind reads its
 * colors.
 */
package norvinia.cryptoplay.ui.epg

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.UiResponse
import java.util.Calendar

class TimeSlotAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val timeSlots = mutableListOf<String>()
    /**
     * Compared with each slot label by exact string equality; null marks no slot.
     */
    var selectedTime: String? = ""

    lateinit var callback: EPGListFragment
    lateinit var ui: UiResponse

    override fun getItemCount(): Int {
        return timeSlots.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TimeHolder) {
            val time = timeSlots[position]

            val selectedTime = time == selectedTime

            // Builds the current hour as zero-padded HH:00, e.g. 9 o'clock gives 09:00 and 14
            // o'clock gives 14:00, so only slot labels in exactly that form can be marked current.
            val currentHour = if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 10) "0${Calendar.getInstance().get(Calendar.HOUR_OF_DAY)}:00" else "${Calendar.getInstance().get(Calendar.HOUR_OF_DAY)}:00"
            val currentTime = time == currentHour

            holder.channelName = time

            holder.binding?.setVariable(14, time)
            holder.binding?.setVariable(13, selectedTime)
            holder.binding?.setVariable(9, currentTime)

            holder.binding?.executePendingBindings()



            // Both branches set a color, because a recycled holder otherwise keeps the color of
            // the row it showed before; parseColor throws on a malformed hex from ui.
            if (currentTime ) {
                holder.itemView.findViewById<TextView>(R.id.text_event0).setTextColor(
                        Color.parseColor(ui.defaultHexColorMainColor)
                    )
            } else {
                holder.itemView.findViewById<TextView>(R.id.text_event0).setTextColor(Color.parseColor(ui.defaultHexColorWhite))
            }

            if (selectedTime) {
                holder.itemView.findViewById<ConstraintLayout>(R.id.timeSlot_hour_basket_layout_background).setBackgroundColor(Color.parseColor(ui.defaultHexColorBackgroundColorAlternative))
            } else {
                holder.itemView.findViewById<ConstraintLayout>(R.id.timeSlot_hour_basket_layout_background).setBackgroundColor(ContextCompat.getColor(context, R.color.main_color_background_text_alternative))
            }


        }
    }

    fun setTimeList(times: List<String>) {
        timeSlots.clear()
        timeSlots.addAll(times)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_time, parent, false)
        return TimeHolder(this, view)
    }
}
