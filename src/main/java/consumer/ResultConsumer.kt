package consumer

import android.util.Log
import norvinia.cryptoplay.data.network.model.CategoryResponse
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.ChannelListResponse
import norvinia.cryptoplay.ui.epg.EpgComparator
import norvinia.cryptoplay.ui.epg.EpgPresenter
import norvinia.cryptoplay.ui.epg.EpgView
import io.reactivex.functions.Consumer
import java.util.Collections

/**
 * The EPG presenter's results (its cases of the R8-merged app/events/CallbackDispatcher, which is
 * not built): kind 6 gets a category's channels (owner the presenter, payload the category), kind 7
 * the TV categories (owner the list they are collected in, payload the presenter).
 */
class ResultConsumer(private val owner: Any, private val kind: Int, private val payload: Any) : Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        // Any kind other than 6 is handled as kind 7.
        if (kind == 6) {
            // A null response shows nothing.
            val response = value as ChannelListResponse? ?: return
            val presenter = owner as EpgPresenter
            Log.d(EpgPresenter.TAG, "getChannelData: success: $response")
            // each channel is locked by the presenter's age restriction before the view gets it
            response.rows.forEach { it.setLockedByAgeRestriction(presenter.isAgeRestricted) }
            // The sort works on a copy, so the response's rows keep the server's order.
            val list = ArrayList<ChannelDetailsResponse>(response.rows)
            Collections.sort(list, EpgComparator(5))
            (presenter.getMvpView() as EpgView).showCategories(payload as CategoryResponse, list)
        } else {
            // The categories are added to the owner's list, so a reused list sorts earlier entries
            // in with them.
            val result = owner as ArrayList<CategoryResponse>
            (value as List<*>?)?.forEach { result.add(it as CategoryResponse) }
            Collections.sort(result, EpgComparator(3))
            ((payload as EpgPresenter).getMvpView() as EpgView).showChannels(result)
        }
    }
}
