/*
 * Applies one category's detail response to the home screen. Each row gets its age lock and
 * playability, then the response's rows and total count are copied into the parent adapter's
 * category with the requested name, and that row is redrawn. It also lowers the fragment's
 * pending-request count and updates the no-data view. Loading is hidden even when the response is
 * null.
 */
package norvinia.cryptoplay.ui.home

import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import timber.log.Timber

internal class HomePresenterGetMovieCategoryDetails1(
    private val name: String,
    private val presenter: HomePresenter2
) : (CategoryDetailResponse?) -> Unit {

    override fun invoke(categoryDetailResponse: CategoryDetailResponse?) {
        if (categoryDetailResponse != null) {
            val rows = categoryDetailResponse.rows
            if (rows != null) {
                for (homeChildItem in rows) {
                    homeChildItem.setLockedByAgeRestriction(presenter.isAgeRestricted())
                    if (homeChildItem.couldBePlayed()) {
                        homeChildItem.isPlayableNow = true
                    }
                }
            }
            // The title is replaced by the name given at construction, so the lookups below find
            // the requested category whatever title the server sent.
            categoryDetailResponse.title = name
            val fragment = presenter.getView() as HomeFragment
            val logTree = Timber.asTree()
            Timber.tag("HomeFragment")
            logTree.d("onMovieCategoryDetailsReceived")
            fragment.homeParentItemAdapter.findCategoryByTitle(categoryDetailResponse.title)
                .rows = categoryDetailResponse.rows
            fragment.homeParentItemAdapter.findCategoryByTitle(categoryDetailResponse.title)
                .totalCount = categoryDetailResponse.totalCount
            val indexOfTitle: Int =
                fragment.homeParentItemAdapter.indexOfCategoryTitle(categoryDetailResponse.title)
            // -1 means no category has this title, so nothing is redrawn.
            if (indexOfTitle != -1) {
                Timber.tag("HomeParentItemAdapter")
                logTree.d(
                    "onMovieCategoryDetailsReceived->notifyItemChanged:" + indexOfTitle + "," + categoryDetailResponse.title
                )
                fragment.homeParentItemAdapter.notifyItemChanged(indexOfTitle)
            }
            // Only a non-null response lowers the count; a null one leaves it unchanged.
            fragment.pendingRequests--
            fragment.updateNoDataVisibility()
        }
        (presenter.getView() as HomeFragment).hideLoading()
    }
}
