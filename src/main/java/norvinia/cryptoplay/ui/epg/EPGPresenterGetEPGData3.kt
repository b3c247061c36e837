/*
 * Runs as an RxJava flatMap step: apply appends the channel rows to the caller's result list, then
 * switches the chain to getEpgByDate for date. Null rows make the !! throw, and RxJava delivers
 * that as onError.
 */
package norvinia.cryptoplay.ui.epg

import android.util.Log
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.ChannelListResponse
import norvinia.cryptoplay.data.network.model.EPGResponse
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import org.joda.time.DateTime

internal class EPGPresenterGetEPGData3(
    private val result: ArrayList<ChannelDetailsResponse>, private val presenter: EpgPresenter, private val date: DateTime?) :
    Function<ChannelListResponse, SingleSource<EPGResponse>> {

    override fun apply(response: ChannelListResponse): SingleSource<EPGResponse> {
        Log.d("EPGPresenter", "getEPGData: flatMap1!!! $response")
        result.addAll(response.rows!!)
        return presenter.dataManager.getEpgByDate(presenter.authToken(), date)
    }
}
