/*
 * Copies a HomeChildItem's backdrop URL and the presenter's age-restriction flag onto the EPGEvent
 * held in a shared reference, then emits that event.
 */
package norvinia.cryptoplay.ui.base

import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.HomeChildItem
import io.reactivex.Observable
import kotlin.jvm.internal.Ref

class GetChannelDetailBackdropMapper(private val event: Ref.ObjectRef<EPGEvent>,
                                     private val presenter: BasePresenter): (HomeChildItem) -> Observable<EPGEvent> {
    override fun invoke(it: HomeChildItem): Observable<EPGEvent> {
        // Without a backdrop URL the held event is emitted unchanged.
        if (it.backdropUrl != null) {
            event.element!!.isLockedByAgeRestriction = presenter.isAgeRestricted
            event.element!!.backdropUrl = it.backdropUrl
        }
        return Observable.just(event.element)
    }
}
