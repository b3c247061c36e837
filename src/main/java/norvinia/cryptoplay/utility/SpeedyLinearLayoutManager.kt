package norvinia.cryptoplay.utility

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpeedyLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)
    constructor(orientation: Int) : super(orientation)
    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        // Replaces the default scroller with D_2 so smooth scrolling uses its own speed; 3 is
        // passed unchanged.
        val linearSmoothScroller: RecyclerView.SmoothScroller =
            com.google.android.material.datepicker.D_2(recyclerView.context, 3)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }
}
