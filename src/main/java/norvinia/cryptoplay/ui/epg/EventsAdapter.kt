/*
 * RecyclerView adapter over the events list. Each row inflates item_event into an EventViewHolder2
 * and binds its EPGEvent through data binding. The event is also stored on the holder so its click
 * listeners know which event they act on. The adapter holds the click-throttle state shared by all
 * rows.
 */
package norvinia.cryptoplay.ui.epg

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.EPGEvent

class EventsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is the elapsedRealtime, in ms, of the last accepted click; the start value 0 lets the
     * first click through.
     */
    var lastClickTime: Long = 0
    val clickIntervalMs: Int = 3000
    /**
     * This must be assigned before any row is clicked, because a lateinit read throws if it is
     * unset.
     */
    lateinit var mCallback: EPGFragment
    /**
     * Callers fill this list and must notify the adapter themselves.
     */
    val events: ArrayList<EPGEvent> = ArrayList<EPGEvent>()

    override fun getItemCount(): Int {
        return events.size
    }

    /**
     * Holders of any other type are left unbound. executePendingBindings applies the new event at
     * once, so a recycled row does not briefly show its previous event.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if (viewHolder is EventViewHolder2) {
            val event = events.get(i)
            val viewDataBinding = viewHolder.binding
            // 6 is the binding variable id the item layout uses for the event
            viewDataBinding?.setVariable(6, event)
            viewDataBinding?.executePendingBindings()
            viewHolder.event = event
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return EventViewHolder2(this, LayoutInflater.from(parent.context)
            .inflate(R.layout.item_event, parent, false))
    }
}
