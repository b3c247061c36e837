/*
 * Hosts the guide grid and connects it to its presenter. onCreateView takes the presenter and the
 * parental-control provider from the activity component and attaches this fragment as the
 * presenter's view; initView, which reads the presenter, then finds the views and sets their
 * adapters and listeners. Picking a day loads that day's range into the grid and sets the
 * presenter's current date, and guide data returns through showEventGroups for the grid and
 * showDayEvents for one channel's list. Selecting an event loads its catch-up entry or opens an
 * info dialog, and playing starts PlayerActivity unless parental control keeps it locked.
 */
package norvinia.cryptoplay.ui.epg

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.EpgGridListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.backpress.BackPressHandler
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.play.core.appupdate.EpgGridData
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.CategoryResponse
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.EPGChannel
import norvinia.cryptoplay.data.network.model.EPGChannelLogo
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BaseFragment
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.ui.player.PlayerActivity
import norvinia.cryptoplay.utility.PlaybackUpdateListener
import norvinia.cryptoplay.utility.PopupUtility
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * The guide as a time grid (the EPG view), one day at a time: a day list above it, a channel's
 * events beside it after a tap on the channel, an event's detail after a tap on the event.
 */
class EPGFragment : BaseFragment(), EpgView, PlaybackUpdateListener {
    lateinit var presenter: EpgPresenter
    lateinit var parentalControlProvider: ParentalControlProvider2
    lateinit var epg: EPG
    lateinit var rvDayList: RecyclerView
    lateinit var swFavoritesOnly: SwitchMaterial
    lateinit var epgChannel: EPGChannel
    val dayRange = OptionListAdapter()
    var channelEventsHidden = true
    var infoDialog: AlertDialog? = null
    var savedTimestamp = 0L
    private val eventsAdapter = EventsAdapter()
    private lateinit var rvChannelEvents: RecyclerView
    private lateinit var tvDayTitle: TextView
    private lateinit var tvNoData: TextView
    private lateinit var progressBar: ProgressBar
    private val dayFormat = DateTimeFormat.forPattern("EEE dd.MM")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is bound to this fragment's lifecycle, so the dispatcher drops it when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressHandler(this, 3))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        presenter = activityComponent.epgPresenter
        parentalControlProvider = activityComponent.parentalControlProvider
        // From here the presenter's results come to this fragment; onDestroyView detaches it
        // again.
        presenter.mvpView = this
        return inflater.inflate(R.layout.epg_grid_fragment, container, false)
    }

    override fun initView(view: View) {
        val activity = requireActivity() as MainActivity
        epg = view.findViewById(R.id.epg)
        rvDayList = view.findViewById(R.id.rv_day_list)
        rvChannelEvents = view.findViewById(R.id.rv_channel_events)
        swFavoritesOnly = view.findViewById(R.id.sw_favorites_only)
        tvDayTitle = view.findViewById(R.id.tv_day_title)
        tvNoData = view.findViewById(R.id.tv_no_data)
        progressBar = view.findViewById(R.id.progressBar)
        // The grid's action listener gets the same dayFormat that labels the day list.
        epg.epgAction = EpgGridListener(this, activity, dayFormat)

        // the days the guide serves, from yesterday to tomorrow
        val today = DateTime().withTimeAtStartOfDay()
        (dayRange.items as ArrayList<String>).clear()
        (dayRange.items as ArrayList<String>).addAll((-1..1).map { dayFormat.print(today.plusDays(it)) })
        // The day list gets the stored UI settings and reports picks back to this fragment.
        dayRange.extra = presenter.getUiResponse()
        dayRange.callback = this
        rvDayList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvDayList.adapter = dayRange
        eventsAdapter.mCallback = this
        rvChannelEvents.layoutManager = LinearLayoutManager(activity)
        rvChannelEvents.adapter = eventsAdapter

        // The switch starts from the stored favourites-only setting; its listener is attached
        // afterwards, so setting the start value does not fire it.
        swFavoritesOnly.isChecked = presenter.dataManager.isFavoritesOnly()
        swFavoritesOnly.setOnCheckedChangeListener(EPGFavoritesSwitchListener(this, 0))
        view.findViewById<ToggleButton>(R.id.tb_mode).setOnCheckedChangeListener(EPGCheckedListener(this, 0, activity))
        view.findViewById<View>(R.id.listmode_btn).setOnTouchListener(EpgTouchListener(this, activity, 0))
        // The screen opens on today, at the current time.
        setDayTitle(getString(R.string.today), true)
    }

    /** Marks the day shown; with [now] the grid first goes to today at the current time. */
    fun setDayTitle(title: String, now: Boolean) {
        tvDayTitle.text = title
        // owner marks the selected day entry; with now it is today's date in dayFormat, which
        // equals today's entry.
        dayRange.owner = if (now) dayFormat.print(System.currentTimeMillis()) else title
        dayRange.notifyDataSetChanged()
        // The day-list scroll is posted so it runs after the adapter change, and only when the
        // adapter has found a selected position.
        if (dayRange.selectedPosition != -1) rvDayList.post(EPGScrollRunnable(this, 0))
        if (now) {
            // The range runs from 1 ms after midnight to the day's last millisecond, e.g.
            // 00:00:00.001 to 23:59:59.999.
            val start = DateTime().withTimeAtStartOfDay().millis + 1
            epg.loadRange(start, EPG.endOfDay(start))
            presenter.setCurrentDate(DateTime())
            // Posted so it runs after the view is laid out and refreshed; it lands half an hour
            // before now, clamped by scrollXFor to 0..maxScrollX.
            epg.post { epg.scrollTo(epg.scrollXFor(System.currentTimeMillis() - 1_800_000), epg.scrollY) }
        }
    }

    /** A day picked in the day list: the grid shows that day from its start. */
    fun onDaySelected(day: String, scroll: Boolean) {
        // The day offset comes from the entry's index in the list of yesterday, today and
        // tomorrow: index 0 gives −1 day and index 2 gives +1. A day not in the list gives index
        // −1, two days back.
        val start = DateTime().withTimeAtStartOfDay().plusDays((dayRange.items as ArrayList<*>).indexOf(day) - 1).millis + 1
        epg.loadRange(start, EPG.endOfDay(start))
        // Scrolling straight to x 0 opens the picked day at its start, without going through
        // scrollXFor.
        epg.scrollTo(0, epg.scrollY)
        presenter.setCurrentDate(DateTime(start))
        tvDayTitle.text = day
        dayRange.owner = day
        dayRange.notifyDataSetChanged()
        if (scroll) rvDayList.post(EPGScrollRunnable(this, 1))
    }

    /** Opens or closes the list of [channel]'s events beside the grid. */
    fun showChannelEvents(isVisible: Boolean, channel: EPGChannel) {
        epgChannel = channel
        // channelEventsHidden always holds the opposite of the list's visibility.
        channelEventsHidden = !isVisible
        rvChannelEvents.visibility = if (isVisible) View.VISIBLE else View.GONE
        // Only opening loads; that channel's events for the presenter's current date arrive in
        // showDayEvents.
        if (isVisible) presenter.loadEpgData(channel.channelId.toString(), presenter.getCurrentDate())
    }

    /** Reloads the day shown (after the favourites switch). */
    fun updateEpgData() = presenter.loadEpgForDate(presenter.getCurrentDate())

    /** Catch-up events open their detail; others their info dialog, whose button plays them. */
    fun onEventSelected(event: EPGEvent, play: Boolean) {
        // catchUpEventId −1 marks an event without a catch-up entry.
        if (event.catchUpEventId != -1) {
            presenter.loadCatchUpEvent(event.catchUpEventId, play)
        } else {
            infoDialog = PopupUtility.createEventDialog(requireActivity(), event, EPGEventClickListener(this, event, 0),
                presenter.getUiResponse(), parentalControlProvider)
            infoDialog!!.show()
        }
    }

    fun onPlayClicked(event: EPGEvent, isUnlocked: Boolean) {
        // A locked event not yet unlocked goes back through onEventSelected with play false
        // instead of playing.
        if (event.shouldShowLocked(parentalControlProvider.providerLevel) && !isUnlocked) {
            onEventSelected(event, false)
            return
        }
        infoDialog?.dismiss()
        val intent = Intent(context, PlayerActivity::class.java)
        // The parental check has already been made above, before the player is started.
        intent.putExtra("parentalControlDisabled", true)
        // A current event plays its live channel; any other plays by its catch-up id.
        if (event.isCurrent()) intent.putExtra("channelId", event.channelId) else intent.putExtra("catchUpId", event.catchUpEventId)
        intent.putExtra("epgEvent", event)
        startActivity(intent)
    }

    override fun showEventGroups(events: List<EPGEvent>?, logos: List<EPGChannelLogo>?) {
        // Events are grouped by channel id. With the switch on, only favourite channels stay;
        // channels are ordered by assetOrder, ties by channelId.
        val byChannel = events.orEmpty().groupBy { it.channelId }
        val channels = byChannel.keys.map { createChannel(it, logos) }
            .filter { !swFavoritesOnly.isChecked || it.isFavorite }
            .sortedWith(compareBy({ it.assetOrder }, { it.channelId }))
        // Channels and their event lists share one index, so row n of events belongs to channel n;
        // each row's events are in start-time order.
        epg.filter = EpgGridData(ArrayList(channels), ArrayList(channels.map { channel -> byChannel.getValue(channel.channelId).sortedBy { it.startTime } }))
        // Row indexes now refer to the new channel list, so earlier failed-logo marks no longer
        // apply.
        epg.failedPositions.clear()
        tvNoData.visibility = if (channels.isEmpty()) View.VISIBLE else View.GONE
        // The empty-grid text depends on whether only favourites are shown.
        tvNoData.text = getString(if (swFavoritesOnly.isChecked) R.string.favorites_empty else R.string.epg_no_events)
        epg.refresh()
    }

    override fun showDayEvents(channelId: String, events: ArrayList<EPGEvent>) {
        // The channel list shows only the latest day's events, replacing the earlier ones.
        eventsAdapter.events.clear()
        eventsAdapter.events.addAll(events)
        eventsAdapter.notifyDataSetChanged()
    }

    override fun showChannelDetails(childItem: HomeChildItem, isRecordedNow: Boolean) {
        val activity = requireActivity() as MainActivity
        // as the daily list does: only content above the user's level stays locked (asks the PIN)
        parentalControlProvider.attachParentalControlStateObserver(this) { childItem.setLockedByAgeRestriction(it.level) }
        // The same listener serves as both action handlers passed to the detail view.
        val actions = EpgItemActionListener(this, presenter, childItem) {}
        // Each action is turned off by the item's own flags: live only while current, record only
        // when it could be recorded, start-over and continue only when allowed.
        activity.popupUtility.show_detailview(activity, childItem, presenter.getUiResponse(), parentalControlProvider as ParentalControlProvider,
            actions, actions, this, 0, 0, p_disableStartLive = !childItem.isCurrent, p_disableRecord = !childItem.couldBeRecorded(),
            p_disableStartOver = !childItem.allowStartOver, p_disableStartContinue = !childItem.allowCatchUp)
    }

    override fun showChannelState(childItem: HomeChildItem, isRecordedNow: Boolean) {
        // Only the item's flag changes here; nothing is redrawn.
        childItem.isRecorded = isRecordedNow
    }

    override fun showCategories(categoryResponse: CategoryResponse, arrayList: ArrayList<ChannelDetailsResponse>) {}

    override fun showChannels(arrayList: ArrayList<CategoryResponse>) {}

    override fun showRecordings(arrayList: ArrayList<ChannelDetailsResponse>) {}

    override fun showEpg(epgEvent: EPGEvent) {}

    /**
     * Warnings appear as a long toast.
     */
    override fun showWarning(message: String) = Toast.makeText(activity, message, Toast.LENGTH_LONG).show()

    /**
     * The fragment's own progress bar shows loading, in place of the base dialog.
     */
    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    override fun onPlaybackUpdate(currentSpeed: Int, bufferedTime: Int, isPlaying: Boolean) {}

    override fun onDestroyView() {
        // Detaching clears the running calls, so none reports to the destroyed views; the info
        // dialog is dismissed so it does not outlive them.
        presenter.onDetach()
        infoDialog?.dismiss()
        super.onDestroyView()
    }
}
