package norvinia.cryptoplay.ui.epg

import android.util.Log
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BaseFragment
import formatting.TimeRangeFormatter
import io.reactivex.functions.Consumer
import org.joda.time.DateTime

/**
 * Handles a fetched catch-up event; recordFlag is passed through unchanged to showChannelDetails.
 */
class CatchUpConsumer(private val presenter: EpgPresenter, private val recordFlag: Boolean) : Consumer<Any> {
    override fun accept(homeChildItem: Any) {
        val homeChildItem3 = homeChildItem as HomeChildItem?
        Log.d(EpgPresenter.TAG, "getCatchUpEventItem: success: $homeChildItem3")
        if (homeChildItem3 != null) {
            homeChildItem3.setLockedByAgeRestriction(presenter.isAgeRestricted)
            homeChildItem3.setCatchUp(true)
            if (homeChildItem3.couldBePlayed()) {
                homeChildItem3.setPlayableNow(true)
            } else {
                // Seconds since the epoch, matching getStartTime, which is compared and subtracted
                // in seconds.
                val currentTimeMillis = System.currentTimeMillis() / 1000
                Log.d(
                    EpgPresenter.TAG,
                    "getCatchUpEventItem: " + homeChildItem3.getStartTime() + " - " + currentTimeMillis + " = " + (homeChildItem3.getStartTime() - currentTimeMillis) + " --- " + DateTime((homeChildItem3.getStartTime() - currentTimeMillis) * 1000L).toLocalDateTime()
                )
                // Only a known future start gets a countdown; -1 or a start already past yields an
                // empty label. For example a start 90 seconds ahead formats a 90-second range.
                homeChildItem3.setAvailableIn(
                    if (homeChildItem3.getStartTime() != -1L && homeChildItem3.getStartTime() >= currentTimeMillis)
                        TimeRangeFormatter.format((presenter.getMvpView() as BaseFragment).a0(), homeChildItem3.getStartTime() - currentTimeMillis)
                    else ""
                )
            }
            presenter.getMvpView().showChannelDetails(homeChildItem3, recordFlag)
        }
        // Runs whether or not an item arrived, so loading always ends.
        presenter.getMvpView().hideLoading()
    }
}
