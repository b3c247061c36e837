package tasks

import norvinia.cryptoplay.ui.home.HomeCategoryFragment
import norvinia.cryptoplay.utility.PositionListener

/** A list's page loader; [kind] 20: the category list asks for the page at its offset. */
class TaskPair(private val target: Any, private val kind: Int) : PositionListener {
    override fun onPositionSelected(position: Int) {
        when (kind) {
            20 -> (target as HomeCategoryFragment).let { it.mPresenter.requestPrograms(it.assetCategoryId, it.pageSize, it.offset) }
        }
    }
}
