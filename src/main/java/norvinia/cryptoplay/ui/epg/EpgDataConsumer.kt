package norvinia.cryptoplay.ui.epg

import android.util.Log
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.EPGResponse
import io.reactivex.functions.Consumer
import org.joda.time.DateTime

/**
 * Success handler of the presenter's guide requests. Kind 0 (loadEpgForDate) keeps the events of
 * the channels in the channel list and shows them grouped; kind 1 (loadEpgData) shows one
 * channel's day. Every event takes the presenter's age-restriction flag.
 */
class EpgDataConsumer private constructor(
    private val presenter: EpgPresenter, private val kind: Int, private val channels: ArrayList<ChannelDetailsResponse>,
    private val date: DateTime?, private val channelId: String
) : Consumer<EPGResponse> {

    constructor(presenter: EpgPresenter, kind: Int, channels: ArrayList<ChannelDetailsResponse>, date: DateTime?) :
            this(presenter, kind, channels, date, "")

    /**
     * Always kind 1: one channel's events, with no filtering by the channel list.
     */
    constructor(channels: ArrayList<ChannelDetailsResponse>, presenter: EpgPresenter, channelId: String) :
            this(presenter, 1, channels, null, channelId)

    override fun accept(response: EPGResponse) {
        Log.d(EpgPresenter.TAG, "getEPGData: success for ${date ?: channelId}: $response")
        // The attached view must be an EpgView, or the cast throws.
        val view = presenter.getMvpView() as EpgView
        view.hideLoading()
        val ids = channels.map { it.id }
        // Kind 0 keeps only events whose channel is in the list. Null rows give an empty list.
        val events = ArrayList(response.rows.orEmpty().filter { kind == 1 || it.channelId in ids })
        events.forEach { it.setLockedByAgeRestriction(presenter.isAgeRestricted) }
        // Kind 0 passes the response's logos on with the events; kind 1 uses the channel id it was
        // built with.
        if (kind == 0) view.showEventGroups(events, response.channelLogos) else view.showDayEvents(channelId, events)
    }
}
