/*
 * Marks each EPG row's age restriction, multiplies its times by 1000 (60 becomes 60000), and emits
 * the presenter's current event or an empty one.
 */
package norvinia.cryptoplay.ui.base

import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.EPGResponse
import io.reactivex.Observable

class GetChannelDetailEpgMapper(private val presenter: BasePresenter): (EPGResponse) -> Observable<EPGEvent> {
    override fun invoke(response: EPGResponse): Observable<EPGEvent> {
        // Rows are changed in place; null rows throw.
        response.rows!!.forEach {
            it.setLockedByAgeRestriction(presenter.isAgeRestricted)
            it.startTime *= 1000
            it.endTime *= 1000
        }
        return Observable.just(presenter.getCurrentEvent(response.rows) ?: EPGEvent())
    }
}
