/*
 * LinearLayoutManager whose smoothScrollToPosition creates a new LinearSmoothScroller on each call
 * and starts it toward the requested position.
 */
package norvinia.cryptoplay.utility

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SpeedyLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)
    /**
     * Passes a null context and reverseLayout false, so orientation is the only setting given.
     */
    constructor(orientation: Int) : super(null, orientation, false)
    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        // Takes the context from the RecyclerView, because this manager may have been built
        // without one.
        val linearSmoothScroller: RecyclerView.SmoothScroller =
            LinearSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }
}
