/*
 * Sets a GridLayoutManager's span count by dividing the available space by a fixed column width
 * and capping the result at maxColumns. It recomputes only when the width differs from the last
 * one used.
 */
package norvinia.cryptoplay.ui.epg

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridAutoFitLayoutManager : GridLayoutManager {
    var columnWidth = 0
    var lastWidth = 0
    // User-defined maximum number of columns (span count)
    private var maxColumns = 0


    constructor(context: Context, columnWidth: Int, maxColumns : Int) : super(context, 1) {
        this.columnWidth = columnWidth
        this.maxColumns = maxColumns
    }

    /**
     * The new maximum takes effect at the next layout whose width differs from lastWidth.
     */
    fun setMaxSpanCount(maxColumns: Int) {
        this.maxColumns = maxColumns
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val width = width
        val height = height
        if (width != lastWidth && columnWidth > 0 && width > 0 && height > 0) {
            val totalSpace = if (orientation == VERTICAL) {
                width - paddingRight - getPaddingLeft()
            } else {
                height - paddingTop - getPaddingBottom()
            }
            // Calculate the desired span count based on available space
            val desiredSpanCount = Math.max(1, totalSpace / columnWidth)

            // Apply the maximum constraint and set the span count
            val finalSpanCount = Math.min(maxColumns, desiredSpanCount)
            // Example: a width of 1080 with 20 px padding on each side leaves 1040, and 1040 / 300
            // gives 3 columns; a maxColumns of 4 keeps 3. Space narrower than one column still
            // yields 1.
            setSpanCount(finalSpanCount)
            lastWidth = width
        }
        super.onLayoutChildren(recycler, state)
    }
}
