package handlers

import io.reactivex.functions.Consumer
import norvinia.cryptoplay.ui.base.BasePresenter
import timber.log.Timber

/** A failed request of a presenter; [kind] 19: a page of a movie category, which is only logged. */
class ErrorHandler(private val presenter: BasePresenter, private val kind: Int) : Consumer<Throwable> {
    /**
     * Only logs, under a fixed tag, whatever the kind. Nothing reaches the view, so a failed page
     * leaves the list as it was.
     */
    override fun accept(t: Throwable) {
        Timber.tag("HomeCategoryPresenter").e(t, "getCategoryDetailsPaginated: error")
    }
}
