package androidx.appcompat.widget

import android.view.View
import android.widget.AdapterView
import norvinia.cryptoplay.ui.epg.IconGridFragment

/**
 * Spinner selection listener; kind 3 is the icon grid's category spinner: 0 shows all channels,
 * 1 the favourites, 2 and on the channels of category position - 2.
 */
class CategorySpinnerListener(private val target: Any, private val kind: Int) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val fragment = target as IconGridFragment
        // Positions 0 and 1 are fixed entries, so a category's index is position - 2: position 4
        // shows channelCategories[2].
        if (position >= 2) {
            fragment.iconAdapter.update(fragment.channelCategories[position - 2].channels)
            fragment.iconAdapter.notifyDataSetChanged()
        } else {
            fragment.showRecordings(fragment.channels)
        }
    }

    /**
     * With nothing selected the grid keeps what it shows.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
