/*
 * Pads every RecyclerView item by the tiny_padding_plus dimension on all four sides, so two
 * neighbouring items end up twice that spacing apart.
 */
package norvinia.cryptoplay.ui.epg

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import norvinia.cryptoplay.R

class SpacingItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val spacing: Int = context.resources.getDimensionPixelSize(R.dimen.tiny_padding_plus)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.set(spacing, spacing, spacing, spacing)
    }
}
