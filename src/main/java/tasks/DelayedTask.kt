package tasks

import norvinia.cryptoplay.ui.home.HomeCategoryAdapter
import norvinia.cryptoplay.ui.home.HomeCategoryFragment
import norvinia.cryptoplay.ui.home.HomeParentItemAdapter
import norvinia.cryptoplay.ui.movie.MovieCategoryAdapter
import norvinia.cryptoplay.ui.movie.MovieCategoryFragment

/**
 * A step the paged lists post to run after the current scroll or layout pass; [kind] picks it:
 * 14 the category list asks for its next page, 15 it scrolls to the row the user came from, 16
 * the home list asks for more rows, 17 the movie category list asks for its next page, 18 it scrolls to the
 * row the user came from.
 */
class DelayedTask(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        // An unknown kind does nothing; each kind casts target to its own type, so a mismatched
        // pair throws.
        when (kind) {
            // Passes the current item count, so the loader asks from the end of what is shown.
            14 -> (target as HomeCategoryAdapter).let { it.loader?.onPositionSelected(it.childItems.size) }
            15 -> (target as HomeCategoryFragment).let { it.rvHomeCategoryList.smoothScrollToPosition(it.position) }
            16 -> (target as HomeParentItemAdapter).let { it.utilityHelper?.onPositionSelected(it.items.size) }
            // A null fragment skips the request.
            17 -> (target as MovieCategoryAdapter).fragment?.let { it.mPresenter.requestPrograms(it.assetCategoryId, it.pageSize, it.pageIndex) }
            18 -> (target as MovieCategoryFragment).let { it.rvMovieCategoryList.smoothScrollToPosition(it.position) }
        }
    }
}
