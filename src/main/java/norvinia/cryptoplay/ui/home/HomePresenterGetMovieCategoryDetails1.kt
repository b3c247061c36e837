package norvinia.cryptoplay.ui.home

import norvinia.cryptoplay.data.network.model.CategoryDetailResponse

internal class HomePresenterGetMovieCategoryDetails1(
    private val name: String,
    private val presenter: HomePresenter
) : (CategoryDetailResponse?) -> Unit {

    override fun invoke(categoryDetailResponse: CategoryDetailResponse?) {
        if (categoryDetailResponse != null) {
            val rows = categoryDetailResponse.rows
            if (rows != null) {
                for (homeChildItem in rows) {
                    // The age lock is recomputed for every row on each reply, so a change in the
                    // presenter's restriction applies as rows arrive.
                    homeChildItem.lockedByAgeRestriction = presenter.isAgeRestricted()
                    if (homeChildItem.couldBePlayed()) {
                        homeChildItem.playableNow = true
                    }
                }
            }
            // The title is overwritten with the requested name because the adapter looks sections
            // up by title; a title from the server that differs would miss the lookup.
            categoryDetailResponse.title = name
            val fragment = presenter.getView() as HomeFragment
            val logTree = L6.c_2.a
            logTree.h("HomeFragment")
            logTree.a("onMovieCategoryDetailsReceived")
            fragment.homeParentItemAdapter.findByTitle(categoryDetailResponse.title)
                .rows = categoryDetailResponse.rows
            fragment.homeParentItemAdapter.findByTitle(categoryDetailResponse.title)
                .totalCount = categoryDetailResponse.totalCount
            val indexOfTitle: Int =
                fragment.homeParentItemAdapter.indexOfTitle(categoryDetailResponse.title)
            // -1 means no section has this title, so nothing is redrawn although rows and count
            // were already assigned.
            if (indexOfTitle != -1) {
                logTree.h("HomeParentItemAdapter")
                logTree.a(
                    "onMovieCategoryDetailsReceived->notifyItemChanged:" + indexOfTitle + "," + categoryDetailResponse.title
                )
                fragment.homeParentItemAdapter.notifyItemChanged(indexOfTitle)
            }
            // Decremented only when a response arrives; a null response leaves it unchanged, yet
            // loading is still hidden below.
            fragment.pendingRequests--
            fragment.updateNoDataVisibility()
        }
        (presenter.getView() as HomeFragment).hideLoading()
    }
}
