/*
 * Handles errors from the movie presenter's reactive streams. Mode 0 handles a failed category
 * load: it logs the error, hides loading, shows an empty category list and passes ANError failures
 * to presenter.showError. Any other mode only logs a warning and hides loading.
 */
package norvinia.cryptoplay.ui.movie

import com.androidnetworking.error.ANError
import io.reactivex.functions.Consumer
import timber.log.Timber

class MovieErrorConsumer(val presenter: MoviePresenter, val mode: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        // An argument that is not a Throwable throws ClassCastException here.
        var throwable : Throwable = t as Throwable
        when (mode) {
            0 -> {
                val tree = Timber.asTree()
                Timber.tag("MoviePresenter")
                tree.e(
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
                // Unlike mode 0, the throwable is not passed to this log call, and no error is
                // shown to the user.
                val tree = Timber.asTree()
                Timber.tag("MoviePresenter")
                tree.w(
                    "getCategoryDetails: error"
                )
                (presenter.view as MovieFragment).hideLoading()
                throwable.printStackTrace()
            }
        }
    }
}
