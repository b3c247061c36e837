/*
 * Receives a successful search reply, logs the query and tab, hides the main screen's loading
 * indicator and passes the reply to its list adapter.
 */
package norvinia.cryptoplay.ui.epg

import android.util.Log
import io.reactivex.functions.Consumer
import norvinia.cryptoplay.data.network.model.SearchResponse
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.ui.main.MainPresenter

/**
 * Search results: they fill the main screen's search list.
 */
class SearchResultConsumer(
    private val query: String,
    mode: Int,
    private val presenter: MainPresenter,
    private val tabName: String,
) : Consumer<Any?> {
    override fun accept(result: Any?) {
        Log.d("MainPresenter", "search: success (string = $query, tabName = $tabName)")
        // Both casts throw if the presenter's view is not a MainActivity or the reply is not a
        // SearchResponse, null included.
        val activity = presenter.mvpView as MainActivity
        activity.hideLoading()
        activity.adapter.updateSearchResults(result as SearchResponse)
    }
}
