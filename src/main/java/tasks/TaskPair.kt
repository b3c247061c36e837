package tasks

import norvinia.cryptoplay.ui.home.HomeCategoryFragment
import norvinia.cryptoplay.ui.home.HomeFragment
import norvinia.cryptoplay.utility.PositionListener

/**
 * A list's page loader; [kind] 20: the category list asks for the page at its offset, 21: the home
 * page asks for its next catch-up categories.
 */
class TaskPair(private val target: Any, private val kind: Int) : PositionListener {
    override fun onPositionSelected(position: Int) {
        // position is not read; each kind takes its paging from the target's own fields. Other
        // kinds do nothing.
        when (kind) {
            20 -> (target as HomeCategoryFragment).let { it.mPresenter.requestPrograms(it.assetCategoryId, it.pageSize, it.offset) }
            21 -> (target as HomeFragment).loadMoreCategories()
        }
    }
}
