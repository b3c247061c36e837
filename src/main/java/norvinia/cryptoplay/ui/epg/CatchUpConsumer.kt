/*
 * Handles a successful catch-up event lookup. It marks the item as catch-up and applies the
 * presenter's age restriction. It then either flags the item playable now or fills in a countdown
 * text until its start. Finally it asks the EPG view to show the item with the record flag given
 * at construction. Loading is hidden on every call, including when the item is null.
 */
package norvinia.cryptoplay.ui.epg

import android.util.Log
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BaseFragment
import format.TimeRangeFormatter
import io.reactivex.functions.Consumer
import org.joda.time.DateTime

class CatchUpConsumer(private val presenter: EpgPresenter, private val recordFlag: Boolean) : Consumer<Any> {
    override fun accept(homeChildItem: Any) {
        // The value arrives as Any from the RxJava subscription, so it is cast to a nullable item;
        // a null item skips straight to hideLoading.
        val homeChildItem3 = homeChildItem as HomeChildItem?
        Log.d(EpgPresenter.TAG, "getCatchUpEventItem: success: $homeChildItem3")
        if (homeChildItem3 != null) {
            homeChildItem3.setLockedByAgeRestriction(presenter.isAgeRestricted)
            homeChildItem3.isCatchUp = true
            if (homeChildItem3.couldBePlayed()) {
                homeChildItem3.isPlayableNow = true
            } else {
                // This is seconds since the epoch, because startTime is compared and subtracted in
                // seconds below.
                val currentTimeMillis = System.currentTimeMillis() / 1000
                Log.d(
                    EpgPresenter.TAG,
                    "getCatchUpEventItem: " + homeChildItem3.startTime + " - " + currentTimeMillis + " = " + (homeChildItem3.startTime - currentTimeMillis) + " --- " + DateTime((homeChildItem3.startTime - currentTimeMillis) * 1000L).toLocalDateTime()
                )
                // The countdown is set only when the start is known (not -1) and not yet past. For
                // example, startTime 1000 with now 900 passes 100 seconds to the formatter, while
                // a past start or -1 gives an empty string. The view must be a BaseFragment for
                // requireContext.
                homeChildItem3.availableIn = (
                    if (homeChildItem3.startTime != -1 && homeChildItem3.startTime >= currentTimeMillis)
                        TimeRangeFormatter.formatAvailableIn((presenter.getMvpView() as BaseFragment).requireContext(), homeChildItem3.startTime - currentTimeMillis)
                    else ""
                )
            }
            (presenter.getMvpView() as EpgView).showChannelDetails(homeChildItem3, recordFlag)
        }
        // This runs whether or not an item arrived.
        presenter.getMvpView().hideLoading()
    }
}
