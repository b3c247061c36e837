/*
 * Pairs one movie item with its row type for MovieChildItemAdapter; toString names only the type,
 * not the item.
 */
package norvinia.cryptoplay.ui.movie

import androidx.databinding.BaseObservable
import norvinia.cryptoplay.data.network.model.HomeChildItem

class MovieChildRow(
    val rowType: MovieChildItemAdapter.TYPE,
    val item: HomeChildItem
) : BaseObservable() {
    override fun toString(): String {
        return if (rowType == MovieChildItemAdapter.TYPE.ITEM)
            "ITEM"
        else
            "MOCK"
    }
}
