/*
 * Stores an incoming EPGEvent in a shared reference, marks its age restriction, and requests its
 * catch-up item by catchUpEventId and session token.
 */
package norvinia.cryptoplay.ui.base

import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.HomeChildItem
import io.reactivex.Observable
import kotlin.jvm.internal.Ref

class GetChannelDetailCatchUpFetcher(private val event: Ref.ObjectRef<EPGEvent>,
                                     private val presenter: BasePresenter): (EPGEvent) -> Observable<HomeChildItem> {
    override fun invoke(it: EPGEvent): Observable<HomeChildItem> {
        // Kept so a later step sharing this reference can reach the event.
        event.element = it
        it.isLockedByAgeRestriction = presenter.isAgeRestricted
        return presenter.dataManager
                .getEventItem(it.catchUpEventId, presenter.sessionToken, "catch_up").toObservable()
    }
}
