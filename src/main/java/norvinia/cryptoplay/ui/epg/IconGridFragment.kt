/*
 * Shows the channel list as an icon grid, fills the activity toolbar's category spinner, and turns
 * raw EPG events into a per-channel now/next/after list. onCreateView sets this fragment as the
 * presenter's mvpView and wires the grid's layout manager and adapter. initView sets up the
 * toolbar, spinner and grid-mode button, then asks the presenter for categories and events. The
 * presenter answers through showChannels, then one showCategories call per category, and
 * showRecordings. Events come back through showEventGroups, which groups them by channel, inserts
 * gap events, orders the channels and hands the result to tripleEventAdapter.
 */
package norvinia.cryptoplay.ui.epg

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.widget.CategorySpinnerListener
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.backpress.BackPressHandler
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.CategoryResponse
import norvinia.cryptoplay.data.network.model.ChannelCategory
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.EPGChannel
import norvinia.cryptoplay.data.network.model.EPGChannelLogo
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.EPGTripleEvent
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BaseFragment
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.utility.PlaybackState
import norvinia.cryptoplay.utility.PlaybackUpdateListener
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * Acts as the presenter's EpgView through presenter.mvpView, and as the grid adapter's playback
 * listener.
 */
class IconGridFragment : BaseFragment(), EpgView, PlaybackUpdateListener {

    private val channelEventsMap = HashMap<EPGChannel, ArrayList<EPGEvent>>()

    private val spinnerItems = mutableListOf<String>()
    lateinit var spinnerAdapter: ArrayAdapter<String>

    lateinit var presenter: EpgPresenter

    lateinit var iconAdapter: EpgAdapter

    private lateinit var timeLayoutManager: LinearLayoutManager

    var lastRefreshTime: Long = 0

    /**
     * Dismissed in onDestroyView if it is still showing.
     */
    var dialog: AlertDialog? = null

    /**
     * Holds the last unfiltered list from showRecordings, even when the grid shows only favorites.
     */
    var channels: ArrayList<ChannelDetailsResponse> = ArrayList()

    private var categories: ArrayList<CategoryResponse> = ArrayList()

    /**
     * One entry per category whose channel data has arrived. Its size is compared with
     * categories.size to tell when every category has answered.
     */
    val channelCategories = ArrayList<ChannelCategory>()

    /**
     * Receives the now/next/after rows built by showEventGroups.
     */
    private lateinit var tripleEventAdapter: TripleEventsAdapter

    lateinit var parentalControl: ParentalControlProvider2

    private lateinit var gridModeButton: ImageButton

    private val navHoursMatrix = IntProgression.fromClosedRange(0, 23, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        val backPressHandler: BackPressHandler

        // Add Backpress handler
        backPressHandler = BackPressHandler(this, 5)

        // Registering with the fragment as lifecycle owner ties the callback to this fragment's
        // lifecycle, so the dispatcher drops it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            backPressHandler
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.d(TAG, "onCreateView  : --- start ---")

        val rv: View = inflater.inflate(R.layout.fragment_epg_main, container, false)

        presenter = activityComponent.epgPresenter

        tripleEventAdapter = TripleEventsAdapter(requireContext())

        timeLayoutManager = activityComponent.layoutManager()
        activityComponent.layoutManager()

        val appComponent = activityComponent
        parentalControl = appComponent.parentalControlProvider

        // Set before any load call, so the presenter's answers land in the show* methods below.
        // onDestroyView undoes this with presenter.onDetach.
        presenter.mvpView = this

        val epg: RecyclerView = rv.findViewById(R.id.epg_icon_grid)

        // RecyclerView in grid mode
        val minItemWidth = requireContext().resources.getDimension(R.dimen.epg_icon_width).toInt()
        val manager = GridAutoFitLayoutManager(requireContext(), minItemWidth, 99)
        manager.lastWidth = -1
        manager.setMaxSpanCount(99) // INIT max_span_count
        // The dimension is truncated to Int. columnWidth is overwritten only when that width is
        // positive and differs from the manager's own value.
        if (minItemWidth > 0 &&
            minItemWidth != manager.columnWidth) {
            manager.columnWidth = minItemWidth
        }
        epg.layoutManager = manager
        // Tells RecyclerView that adapter content changes do not change the grid's own size.
        epg.setHasFixedSize(true)
        epg.addItemDecoration(SpacingItemDecoration(requireContext()))

        iconAdapter = EpgAdapter(requireContext(), 0)

        // The adapter gets the presenter's UI settings. Its playback callbacks reach
        // onPlaybackUpdate, which is empty here.
        iconAdapter.uiResponse = presenter.getUiResponse()
        iconAdapter.playbackListener = this

        epg.adapter = iconAdapter

        return rv
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()

        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }

        timeLayoutManager.removeAllViews()

        // The host must be a MainActivity, or this cast throws ClassCastException. setUpToolbar
        // gives the toolbar back to the activity.
        val mainActivity: MainActivity = context as MainActivity
        mainActivity.setUpToolbar()
    }

    override fun initView(rv: View) {
        if (rv != null) {
            gridModeButton = rv.findViewById(R.id.grid_mode_button)
        }

        // The toolbar and spinner live in the activity layout, not in this fragment's view, so
        // they are looked up on the activity.
        val fragment = context as MainActivity
        val toolbar: Toolbar = fragment.findViewById(R.id.mainToolBar)
        toolbar.visibility = View.VISIBLE

        var spinner: Spinner = fragment.findViewById(R.id.categories_spinner)

        spinnerItems.add(getString(R.string.all))
        spinnerItems.add(getString(R.string.favorites))

        // The adapter starts empty. Its entries are added only by showChannels or showCategories.
        spinnerAdapter = ArrayAdapter(fragment, R.layout.spinner_item, ArrayList())
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spinner.adapter = spinnerAdapter

        spinner.onItemSelectedListener = CategorySpinnerListener(this, 3)

        // The button is hidden only when a channel is playing and it has neither grid nor daily
        // set. With no current channel it stays visible.
        if (PlaybackState.currentChannel != null &&
            PlaybackState.currentChannel!!.grid == false &&
            PlaybackState.currentChannel!!.daily == false
        ) {
            gridModeButton.visibility = View.GONE
        }
        else {
            gridModeButton.visibility = View.VISIBLE
        }

        gridModeButton.setOnTouchListener(
            EpgTouchListener(
                this,
                fragment,
                2
            )
        )

        // Categories are requested before events. Their answers arrive in
        // showChannels/showCategories and showEventGroups respectively.
        presenter.loadCategories()
        presenter.loadEvents()
    }

    /**
     * Called with the list of categories; requests the channels of each one
     */
    override fun showChannels(list: ArrayList<CategoryResponse>) {
        Log.d(TAG, "CategoriesReceived: ")

        // Stored before any channel request, so showCategories can compare counts. Clearing
        // channelCategories starts the count from zero.
        categories = list
        channelCategories.clear()
        for (category in list) {
            presenter.loadChannelData(category)
        }

        // With no categories, showCategories is never called, so only All and Favorites are added
        // here.
        if (list.size == 0) {
            var spinner: Spinner = requireActivity().findViewById(R.id.categories_spinner)
            spinnerAdapter.add(getString(R.string.all))
            spinnerAdapter.add(getString(R.string.favorites))
            spinnerAdapter.notifyDataSetChanged()
            spinner.setSelection(presenter.getCategoryPosition())
        }
    }

    /**
     * Called for each category with its channels;
     * fills the spinner once all categories have arrived
     */
    override fun showCategories(
        selector: CategoryResponse,
        items: ArrayList<ChannelDetailsResponse>
    ) {
        Log.d(TAG, "ChannelDataReceived: CategoryResponse")

        var spinner: Spinner = requireActivity().findViewById(R.id.categories_spinner)

        val channelCategories = channelCategories
        // The spinner lists categories in the order their channel data arrived, which may differ
        // from the order of categories.
        channelCategories.add(ChannelCategory(selector, items))

        val size = categories.size
        // Example: with 3 categories, the third call adds All, Favorites and the 3 names, giving 5
        // entries. Position 0 is all, 1 is favorites, and category k sits at k + 2.
        if (size == channelCategories.size) {
            Log.d(TAG, "ChannelDataReceived: CategoryResponse all data got")
            spinnerAdapter.add(getString(R.string.all))
            spinnerAdapter.add(getString(R.string.favorites))

            for (channelCategory in channelCategories) {
                spinnerAdapter.add(channelCategory.category.name)
            }

            spinnerAdapter.notifyDataSetChanged()
            spinner.setSelection(presenter.getCategoryPosition())
        }
    }

    /**
     * Called with the channel list; shows all channels or only favorites,
     * depending on the spinner selection
     */
    override fun showRecordings(items: ArrayList<ChannelDetailsResponse>) {
        Log.d(TAG, "ChannelDataReceived: ")

        var spinner: Spinner = requireActivity().findViewById(R.id.categories_spinner)
        // Only positions 0 (all) and 1 (favorites) are handled. For a category position the grid
        // is left as it was.
        val selectedItemPosition = spinner.selectedItemPosition

        channels = items
        var shownChannels = items
        if (selectedItemPosition == 1) {
            shownChannels = items.filter { it.isFavorite } as ArrayList<ChannelDetailsResponse>
        }

        if (selectedItemPosition == 0 || selectedItemPosition == 1) {
            iconAdapter.update(shownChannels)
            iconAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Builds the current/next/after events of every channel from the received events
     */
    override fun showEventGroups(events: List<EPGEvent>, logos: List<EPGChannelLogo>?) {
        // Events are grouped by runs of consecutive equal channelId, so the input is expected to
        // list each channel's events together.
        Log.d(TAG, "EPGReceived: start, total events.size = ${events.size}; logos.size = ${logos?.size.toString()}")

        // With no events the method returns early, and tripleEventAdapter keeps whatever it showed
        // before.
        if (events.isEmpty()) {
            return
        }

        // Group events by channel
        val currentEvents = HashMap<EPGChannel, ArrayList<EPGEvent>>()
        var currentChannelId: Int = events[0].channelId
        var channelEvents: ArrayList<EPGEvent> = ArrayList()

        // i counts processed events from 1, so i == events.size marks the last one.
        var i = 0
        for (
        // Go through all events
        loopedEvent: EPGEvent in events
        ) {
            i++

            if (loopedEvent.channelId != currentChannelId) {
                // New channel - collect all EPGEvents of the previous channel and add them to the map

                val sortedEvents: ArrayList<EPGEvent> = ArrayList<EPGEvent>()
                // A copy is needed because channelEvents is cleared and reused for the next
                // channel's run.
                sortedEvents.addAll(channelEvents)

                // Arrange events in time
                Collections.sort(sortedEvents) { first, second -> first.startTime.compareTo(second.startTime) }

                // Add empty time gap or fill it with correct time
                for (i in 0..sortedEvents.size - 1) {

                    // Example: A runs 9:00–10:00 and B starts 10:30, so a gap event 10:00–10:30 is
                    // inserted after A. If instead A ends at 10:15 and B starts at 10:00, A's end
                    // is cut to 10:00.
                    if (i < sortedEvents.size - 1) {
                        // EVENT for loop with time gaps check
                        if (sortedEvents[i].endTime < sortedEvents[i + 1].startTime) {
                            var gapEvent = EPGEvent(
                                sortedEvents[i].endTime,
                                sortedEvents[i + 1].startTime,
                                getString(R.string.epg_empty_event_name))
                            gapEvent.channelId = sortedEvents[i].channelId
                            // The gap event gets the channel of the event before it, and a
                            // catch-up id of -1.
                            gapEvent.catchUpEventId = -1

                            sortedEvents.add(i + 1, gapEvent)
                        }
                        else if (sortedEvents[i].endTime > sortedEvents[i + 1].startTime) {
                            // time sequence was corrupted - restore time sequence
                            sortedEvents[i].endTime = sortedEvents[i + 1].startTime
                            Log.d("EPGFragment", "SHORTENING TIME OF EVENT: " + sortedEvents[i].title)
                        }
                    }
                }

                // The map key is built from the logo list, so a channel without a logo entry falls
                // back to createChannel.
                val epgChannel: EPGChannel = getChannel(currentChannelId, logos)
                currentEvents.put(epgChannel, sortedEvents)
                currentChannelId = loopedEvent.channelId
                channelEvents.clear()

                // The event that changed the channel opens the new run.
                channelEvents.add(loopedEvent)

                // The last event starts a channel of its own
                if (i == events.size) {
                    val lastEvents: ArrayList<EPGEvent> = ArrayList<EPGEvent>()
                    lastEvents.addAll(channelEvents)
                    currentEvents.put(getChannel(currentChannelId, logos), lastEvents)
                }
            }
            else if (i == events.size) {
                // collect all EPGEvents of current channel
                channelEvents.add(loopedEvent)

                val sortedEvents: ArrayList<EPGEvent> = ArrayList<EPGEvent>()
                sortedEvents.addAll(channelEvents)
                Collections.sort(sortedEvents) { first, second -> first.startTime.compareTo(second.startTime) }
                val epgChannel = getChannel(currentChannelId, logos)
                currentEvents.put(epgChannel, sortedEvents)
            }
            else {
                // collect all EPGEvents of current channel
                channelEvents.add(loopedEvent)
            }
        }

        // Sort channels
        val sortedMap = currentEvents.toSortedMap(
            compareBy<EPGChannel>({ it.assetOrder }, { it.channelId }))

        // Take the running event of each channel together with the following ones
        val currentTime = System.currentTimeMillis()
        val events2 = ArrayList<EPGTripleEvent>()
        for ((channel, channelEvents) in sortedMap) {
            // Only the first event for which isInTime(currentTime) holds is used. Channels with no
            // running event get no row.
            for (i in channelEvents.indices) {
                val event = channelEvents[i]
                if (event.isInTime(currentTime)) {
                    // Example: with 5 events and the running one at index 3, only index 4 follows,
                    // so the row holds the current event and one next event.
                    val tripleEvent = if (channelEvents.size >= i + 3) EPGTripleEvent(event, channelEvents[i + 1], channelEvents[i + 2])
                        else if (channelEvents.size >= i + 2) EPGTripleEvent(event, channelEvents[i + 1])
                        else EPGTripleEvent(event)
                    // The poster is the channel logo that getChannel puts in backdropUrl.
                    tripleEvent.posterUrl = channel.backdropUrl.toString()
                    events2.add(tripleEvent)
                    break
                }
            }
        }

        // Replaces the adapter's whole event list with this pass's rows.
        tripleEventAdapter.setEvents(tripleEvents = events2)
    }

    /**
     * Create an EPGChannel object inside app to represent actual channel object
     */
    private fun getChannel(
        id: Int,
        logos: List<EPGChannelLogo>?
    ): EPGChannel {
        // Use the logo data of this channel when it is present
        if (logos != null) {
            // Takes the first logo entry with a matching channelId. Later duplicates are ignored.
            val logoObject = logos.firstOrNull { it.channelId == id }
            if (logoObject != null) {
                // playUrl stays empty, and includeCN copies the current PlaybackState.isEnabled
                // value.
                val channel =
                    EPGChannel(
                        backdropUrl = logoObject.logo,
                        name = logoObject.title,
                        channelId = id,
                        assetOrder = logoObject.assetOrder,
                        isFavorite = logoObject.isFavorite,
                        playUrl = "",
                        AlternativeBackgroundColor = logoObject.iconUrlAlternativeBackgroundColor,
                        AlternativeBackgroundStyle = logoObject.iconUrlAlternativeBackgroundStyle,
                        AlternativeTextColor = logoObject.iconUrlAlternativeTextColor,
                        includeCN = PlaybackState.isEnabled)
                return channel
            }
            else {
                // A logo list without this channel gets the same fallback as a null list.
                return createChannel(id, null)
            }
        }
        else {
            return createChannel(id, null)
        }
    }

    /**
     * Left empty, as are showDayEvents, showChannelDetails, showLoading and hideLoading: these
     * EpgView callbacks trigger no action in this grid.
     */
    override fun showEpg(epgEvent: EPGEvent) {
    }

    override fun showDayEvents(channelId: String, events: ArrayList<EPGEvent>) {
    }

    /**
     * Callback when a channel recording state was received
     */
    override fun showChannelState(childItem: HomeChildItem, isRecordedNow: Boolean) {
        Log.d(TAG, "onRecordsResponseReceived; isRecordedNow: $isRecordedNow")
        // Only the item's flag is changed. No adapter is notified here.
        childItem.isRecorded = isRecordedNow
    }

    override fun showChannelDetails(childItem: HomeChildItem, isRecordedNow: Boolean) {
    }

    override fun showWarning(message: String) {
        // Shown as a long toast on the hosting activity.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * The grid adapter calls this through playbackListener, but the fragment does nothing with the
     * update.
     */
    override fun onPlaybackUpdate(
        repeatMode: Int, state: Int,
        isStatusUpdate: Boolean
    ) {
    }

    private companion object {

        /**
         * Tag for this class's log lines, except the overlap message, which uses its own literal
         * tag.
         */
        private val TAG = IconGridFragment::class.java.simpleName
    }
}
