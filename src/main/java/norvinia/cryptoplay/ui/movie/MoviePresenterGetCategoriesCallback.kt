/*
 * Handles the category list result: a non-null list goes to showCategories, and loading is hidden
 * in every case, including a null result.
 */
package norvinia.cryptoplay.ui.movie

import norvinia.cryptoplay.data.network.model.CategoryResponse

internal class MoviePresenterGetCategoriesCallback(private val presenter: MoviePresenter) : (List<CategoryResponse>?) -> Unit {
    override fun invoke(result: List<CategoryResponse>?) {
        if (result != null) {
            (presenter.view as MovieFragment).showCategories(result)
        }
        (presenter.view as MovieFragment).hideLoading()
    }
}
