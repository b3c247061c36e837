package consumers

import io.reactivex.functions.Consumer
import norvinia.cryptoplay.CryptoPLAYApp
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.EPGResponse
import norvinia.cryptoplay.ui.player.PlayerActivity
import norvinia.cryptoplay.ui.player.PlayerPresenter

/**
 * The player channel's EPG (PlayerPresenter.loadEpgData): its events, in time order, become the
 * app's EPG list (AppSettings.events), which the player's clock, time bar and event jumps read.
 */
class PlayerCallback1(
    private val events: ArrayList<EPGEvent>,
    private val kind: Int,
    private val presenter: PlayerPresenter
) : Consumer<Any?> {
    override fun accept(value: Any?) {
        val response = value as EPGResponse
        // The same list object is cleared and refilled, so whoever holds it sees the new events;
        // null rows give an empty list.
        events.clear()
        events.addAll(response.rows.orEmpty().sortedBy { it.startTime })
        val activity = presenter.getMvpView() as PlayerActivity
        val settings = (activity.applicationContext as CryptoPLAYApp).startupTasks
        // The settings get this list itself, so a later reload changes what they hold.
        settings.events = events
        activity.hideLoading()
    }
}
