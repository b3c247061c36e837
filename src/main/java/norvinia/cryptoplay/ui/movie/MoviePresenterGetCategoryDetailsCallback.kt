/*
 * Handles one category's detail response. Each row is marked for age lock and playability. The
 * response is titled with the requested name, its rows and total count are copied into the
 * matching placeholder row, and that row is refreshed. A "Promoted" category also fills the
 * carousel. Loading is hidden whether or not the response is null.
 */
package norvinia.cryptoplay.ui.movie

import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.ui.main.MainActivity

internal class MoviePresenterGetCategoryDetailsCallback(private val name: String, private val presenter: MoviePresenter) : (CategoryDetailResponse?) -> Unit {
    override fun invoke(result: CategoryDetailResponse?) {
        if (result != null) {
            val items = result.rows
            items?.let {
                for (item in it) {
                    // isAgeRestricted is asked again for every item.
                    item.setLockedByAgeRestriction(presenter.isAgeRestricted())
                    if (item.couldBePlayed()) {
                        // The flag is only ever set to true here, never reset.
                        item.isPlayableNow = true
                    }
                }
            }

            // The requested name replaces the server title, so the lookups below match the
            // placeholder created in showCategories.
            result.title = name

            (presenter.view as MovieFragment).let {
                it.mMovieParentItemAdapter.findCategoryByTitle(result.title).rows = result.rows
                it.mMovieParentItemAdapter.findCategoryByTitle(result.title).totalCount = result.totalCount

                val index = it.mMovieParentItemAdapter.findCategoryIndexByTitle(result.title)
                // -1 means no row has this title, so no refresh is sent.
                if (index != -1) {
                    it.mMovieParentItemAdapter.notifyItemChanged(index)
                }

                val activity = (it.context as MainActivity)

                // The carousel adapter is reattached on every category response, not only for
                // "Promoted".
                it.moviepromoCarousel.adapter = it.moviePromotedCarouselAdapter
                if (result.title == "Promoted") result.rows?.let { list -> it.moviepromoCarousel.setUpPromos(list, MovieFragmentWrapper(it), it.mPresenter.getUiResponse()) }
            }

        }

        (presenter.view as MovieFragment).hideLoading()
    }
}
