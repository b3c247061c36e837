/*
 * Holds one triple-event row. It binds the row view for data binding and, once at creation,
 * attaches four EventClickListeners: one for each column and one for the watch image. Each
 * listener reads epgTripleEvent when tapped.
 */
package norvinia.cryptoplay.ui.epg

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.EPGTripleEvent
import norvinia.cryptoplay.ui.base.BaseViewHolder

class EventViewHolder(val adapter: TripleEventsAdapter, view: View) : BaseViewHolder(view) {
    val binding: ViewDataBinding? = DataBindingUtil.bind(view)
    /**
     * TripleEventsAdapter.onBindViewHolder sets this; a tap before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var epgTripleEvent: EPGTripleEvent

    init {
        // The left container maps to event0 and the right to event2, as the columns show them.
        view.findViewById<ConstraintLayout>(R.id.leftColumnContainer).setOnClickListener(EventClickListener(adapter, this, 0))
        view.findViewById<ConstraintLayout>(R.id.middleColumnContainer).setOnClickListener(EventClickListener(adapter, this, 1))
        view.findViewById<ConstraintLayout>(R.id.rightColumnContainer).setOnClickListener(EventClickListener(adapter, this, 2))

        // The two-argument constructor sets clickType 3, so this image plays event0.
        view.findViewById<ImageView>(R.id.tripleWatchImage).setOnClickListener(EventClickListener(this, adapter))

    }

}
