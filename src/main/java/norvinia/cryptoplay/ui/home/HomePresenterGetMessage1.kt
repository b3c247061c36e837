/*
 * Shows fetched messages: a non-empty list replaces the contents of the fragment's message adapter
 * and makes the message list visible, since 0 is View.VISIBLE. A null or empty list leaves the
 * current messages and their visibility unchanged.
 */
package norvinia.cryptoplay.ui.home

import android.util.Log
import norvinia.cryptoplay.data.network.model.MessagesResponse

internal class HomePresenterGetMessage1(private val presenter: HomePresenter2) : (List<MessagesResponse>?) -> Unit {

    override fun invoke(list: List<MessagesResponse>?) {
        if (list != null && list.size > 0) {
            val fragment = presenter.getView() as HomeFragment
            Log.d("HomeFragment", "showMessages: msg = $list")
            val messageAdapter = fragment.mMessageAdapter
            messageAdapter.messages.clear()
            messageAdapter.messages.addAll(list)
            messageAdapter.notifyDataSetChanged()
            fragment.rvmessage.visibility = 0
        }
    }
}
