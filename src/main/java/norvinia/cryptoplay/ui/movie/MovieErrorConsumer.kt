package norvinia.cryptoplay.ui.movie

import com.androidnetworking.error.ANError
import n5.c_2

class MovieErrorConsumer(val presenter: MoviePresenter, val mode: Int) : c_2 {
    override fun accept(t: Any) {
        // Only Throwable values are expected; anything else fails this cast with
        // ClassCastException.
        var throwable : Throwable = t as Throwable
        when (mode) {
            // Mode 0 is the category list load: the list is cleared and only ANError network
            // failures reach the user as an error.
            0 -> {
                val tree = L6.c_2.a
                tree.h("MoviePresenter")
                tree.g(
                    throwable,
                    "getCategories: error"
                )
                (presenter.view as MovieFragment).hideLoading()
                (presenter.view as MovieFragment).showCategories(ArrayList())
                if (throwable is ANError) {
                    presenter.showError(throwable)
                }
                throwable.printStackTrace()

            }
            else -> {
                val tree = L6.c_2.a
                tree.h("MoviePresenter")
                tree.f(
                    "getCategoryDetails: error"
                )
                (presenter.view as MovieFragment).hideLoading()
                throwable.printStackTrace()
            }
        }
    }
}
