/*
 * Shows an EPG list of one row per channel, each holding the event airing now and up to two that
 * follow, beside a column of hourly time labels. initView wires the views and asks the presenter
 * for categories and for today's EPG. The presenter answers through the EpgView callbacks:
 * showChannels and showCategories fill the category spinner, and showEventGroups groups, sorts and
 * patches the events into eventsByChannel. refreshEvents then filters that map by the spinner
 * position or the favorites switch and feeds buildTripleEvents output to the events adapter.
 * Tapping an event goes through onEventSelected, which either loads catch-up or shows a detail
 * dialog, and onPlayClicked, which starts PlayerActivity.
 */
package norvinia.cryptoplay.ui.epg

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.switchmaterial.SwitchMaterial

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
import norvinia.cryptoplay.ui.player.PlayerActivity
import norvinia.cryptoplay.utility.PlaybackState
import norvinia.cryptoplay.utility.PlaybackUpdateListener
import norvinia.cryptoplay.utility.PopupUtility
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2

import colors.parseHexColor

import java.util.Calendar
import java.util.Collections
import java.util.SortedMap

import kotlin.jvm.internal.Ref
import kotlin.math.sqrt

import org.joda.time.DateTime

/**
 * Implements EpgView so the presenter can call back into it once mvpView and onAttach point at
 * this fragment.
 */
class EPGListFragment : BaseFragment(), EpgView, PlaybackUpdateListener {


    /**
     * Spinner entries: position 0 is the TV channels entry, position 1 is favorites, and category
     * names follow in the order their responses arrived. refreshEvents relies on this layout.
     */
    lateinit var spiner_dataAdapter : ArrayAdapter<String>


    private lateinit var rvTimeList         : RecyclerView
    private lateinit var rvEventList        : RecyclerView
    private lateinit var progressBar        : ProgressBar
    private lateinit var tbMode             : ToggleButton
    lateinit var swFavoritesOnly            : SwitchMaterial
    private lateinit var tvNoData           : TextView
    private lateinit var Listmode_btn       : ImageButton

    /**
     * Taken from the activity component in onCreateView. initView and every presenter callback use
     * it, so it must be set before they run.
     */
    lateinit var mPresenter : EpgPresenter
    private lateinit var adapterTime : TimeSlotAdapter
    private lateinit var adapterTripleEvents : TripleEventsAdapter
    private lateinit var mLayoutManagerTime : LinearLayoutManager
    private lateinit var mLayoutManagerEvents : LinearLayoutManager
    private lateinit var mParentalControlProvider : ParentalControlProvider2
    var lastUpdated : Long = 0
    /**
     * Replaced as a whole by each non-empty showEventGroups call. Every list in it is ordered by
     * start time, and refreshEvents only reads it.
     */
    var eventsByChannel : HashMap<EPGChannel, ArrayList<EPGEvent>> = HashMap()
    /**
     * Its size is the number of showCategories responses that must arrive before the spinner is
     * filled.
     */
    private var expectedCategories = ArrayList<CategoryResponse>()
    /**
     * Gets one entry per showCategories call. Entry i matches spinner position i + 2, and initView
     * clears it before it requests categories again.
     */
    val receivedCategories = ArrayList<ChannelCategory>()

    /**
     * Stays false until showEventGroups gets a non-empty list, so spinner selections made before
     * any EPG exists do not refresh an empty map.
     */
    private var hasEvents = false
    private var eventDialog: AlertDialog? = null
    /**
     * Inclusive range, so 24 labels from "00:00" to "23:00".
     */
    private val hourRange = 0.rangeTo(23)


    /**
     * Back press always returns to the home screen through MainActivity. The callback is enabled
     * and tied to this fragment's lifecycle, so with any other host the press is consumed and
     * nothing happens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val mainActivity = (activity as? MainActivity)
                mainActivity?.gotoHome()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d("EPGListFragment", "onCreateView  : --- start ---")
        val view = inflater.inflate(R.layout.epg_fragment, container, false)
        val component = activityComponent

        mPresenter = component.epgPresenter
        val module = component
        adapterTime = TimeSlotAdapter(module.activity as AppCompatActivity)
        adapterTripleEvents = TripleEventsAdapter(module.activity as AppCompatActivity)
        mLayoutManagerTime = component.layoutManager()
        mLayoutManagerEvents = component.layoutManager()

        mParentalControlProvider = component.parentalControlProvider
        // Gives the presenter its view reference early. onStart later attaches it again through
        // onAttach.
        mPresenter.mvpView = this

        return view
    }

    /**
     * Casts the context to MainActivity, so the fragment must be hosted there. Each start closes
     * any open detail popup and resets the time column to its first slot.
     */
    override fun onStart() {
        mPresenter.onAttach(this)
        super.onStart()
        val mainActivity = context as MainActivity
        mainActivity.popupUtility.close_detailview()
        mLayoutManagerTime.scrollToPosition(0)

        val mainActivity1 = context as MainActivity
        mainActivity1.setUpToolbar()
    }

    override fun initView(view: View) {
        view?.let {
            rvTimeList      = it.findViewById(R.id.rv_time_header)
            rvEventList     = it.findViewById(R.id.rv_epg_events)
            Listmode_btn    = it.findViewById(R.id.listmode_btn)
            tbMode          = it.findViewById(R.id.tb_mode)
            swFavoritesOnly = it.findViewById(R.id.sw_favorites_only)
            tvNoData        = it.findViewById(R.id.tv_no_data)
            progressBar     = it.findViewById(R.id.progressBar)
        }

        mLayoutManagerTime.orientation = LinearLayoutManager.VERTICAL
        rvTimeList.layoutManager = mLayoutManagerTime
        rvTimeList.itemAnimator = DefaultItemAnimator()
        adapterTime.callback = this
        adapterTime.ui = mPresenter.getUiResponse()
        rvTimeList.adapter = adapterTime

        // Builds all 24 labels and records the current hour in index. At 14:37, for example, index
        // becomes 14 and the selected label is "14:00".
        val placeholderTimeList = ArrayList<String>()

        val index = Ref.IntRef()
        for (i in hourRange) {
            if (i < 10) {
                placeholderTimeList.add("0$i:00")
            } else {
                placeholderTimeList.add("$i:00")
            }
            if (i == Calendar.getInstance()[Calendar.HOUR_OF_DAY]) {
                //found current time slot
               index.element = i
            }
        }
        adapterTime.setTimeList(placeholderTimeList)
        // Zero-padded like the list, e.g. "09:00".
        adapterTime.selectedTime = String.format("%02d:00", index.element)

        // Posted to the main looper and run 300 ms later. It moves the current hour's label to the
        // top of the time column and scrolls the events list to its first row.
        Handler().postDelayed({
            mLayoutManagerTime.scrollToPositionWithOffset(index.element, 0)
            mLayoutManagerEvents.scrollToPosition(0)
        }, 300)

        mLayoutManagerEvents.orientation = LinearLayoutManager.VERTICAL
        rvEventList.layoutManager = mLayoutManagerEvents
        rvEventList.itemAnimator = DefaultItemAnimator()
        adapterTripleEvents.mCallback = this
        adapterTripleEvents.ui = mPresenter.getUiResponse()
        // Each setter returns the adapter, so the whole chain maps the UI response's text colors
        // onto past, current and future event states, with and without catch-up.
        adapterTripleEvents.setFutureColor(adapterTripleEvents.ui.defaultHexColorEpgFutureTextColor).setCurrentCatchupColor(adapterTripleEvents.ui.defaultHexColorEpgCurrentTextColor).setPastCatchupColor(adapterTripleEvents.ui.defaultHexColorEpgPastTextColor).setPastColor(adapterTripleEvents.ui.defaultHexColorEpgPastDisabledTextColor)
            .setCurrentColor(adapterTripleEvents.ui.defaultHexColorEpgCurrentDisabledTextColor).setUpcomingNoCatchupColor(adapterTripleEvents.ui.defaultHexColorEpgFutureDisabledTextColor)
        rvEventList.adapter = adapterTripleEvents
        // Tints the progress spinner with the main color from the UI response.
        progressBar.indeterminateTintList = ColorStateList.valueOf(mPresenter.getUiResponse().defaultHexColorMainColor.parseHexColor())


        val context2 = context as MainActivity
        val metrics = DisplayMetrics()
        context2.windowManager.defaultDisplay.getMetrics(metrics)
        // Converts pixels to inches per axis and takes the diagonal. For example, 1080 x 2340 px
        // at 400 dpi gives 2.7 and 5.85 inches, about 6.44 inches, so the first branch runs.
        val yInches = metrics.heightPixels / metrics.ydpi
        val xInches = metrics.widthPixels / metrics.xdpi
        val diagonalInches = sqrt((xInches * xInches + yInches * yInches).toDouble()).toFloat()
        if (diagonalInches <= 6.5f) {
            context2.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER //if it's a Phone
        } else {
            context2.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER //if it's a Tablet
        }


        val toolbar_mode = context2.findViewById<Toolbar>(R.id.toolbarMain)
        toolbar_mode.visibility = View.VISIBLE
        // Set before the listener is attached further down, so this first check does not fire
        // EPGCheckedListener.
        tbMode.isChecked = true

        val spinner = context2.findViewById<Spinner>(R.id.categori_spinner)
        // Starts empty. showChannels or showCategories adds the entries once the category
        // responses are in.
        spiner_dataAdapter         = ArrayAdapter(context2, R.layout.sp_custom_text, ArrayList<String>())
        spiner_dataAdapter.setDropDownViewResource(R.layout.sp_custom_dropdown)
        spinner.adapter = spiner_dataAdapter

        // the list mode button is hidden only when both icon and grid views are switched off
        if (PlaybackState.currentChannel?.icons == false && PlaybackState.currentChannel!!.grid == false) {
            // When currentChannel is null, the first comparison is false, so the button stays
            // visible and the !! is never reached.
            Listmode_btn.visibility = View.GONE }
        else Listmode_btn.visibility = View.VISIBLE


        // **** Listampe sub menu select item ****
        Listmode_btn.setOnTouchListener(EpgTouchListener(this, context2, 1))


        // **** Timeshift sub menu select item ****
        tbMode.setOnCheckedChangeListener(EPGCheckedListener(this, 1, context2))


         // **** Categories Spinner selection listener ****
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Also fired by the setSelection calls in showChannels and showCategories. It redraws
            // only when events have arrived.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (hasEvents) {
                    refreshEvents()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // **** Favorites item selection listener ****
        swFavoritesOnly.isChecked = mPresenter.dataManager.preferences.favorites
        // Attached after the saved favorites preference is restored above, so that restore does
        // not trigger the listener.
        swFavoritesOnly.setOnCheckedChangeListener(EPGFavoritesSwitchListener(this, 1))
        swFavoritesOnly.thumbTintList = ColorStateList.valueOf(resources.getColor(R.color.transparent))

        // Resets the load state before both requests. Their answers may come back in any order,
        // and refreshEvents copes with an empty spinner.
        hasEvents = false
        receivedCategories.clear()

        mPresenter.loadCategories()
        mPresenter.loadEpgForDate(DateTime())
    }


   // *****Presenter Functions******

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    /**
     * Asks for each category's channel data. showCategories counts those answers against this
     * list.
     */
    override fun showChannels(channels: ArrayList<CategoryResponse>) {
        expectedCategories = channels

        channels.forEach {
            mPresenter.loadChannelData(it)
        }

        // With no categories showCategories never fires, so only the two fixed entries are added
        // here.
        if(channels.size == 0){

            val spinner = requireActivity().findViewById<Spinner>(R.id.categori_spinner)
            spiner_dataAdapter.add(getString(R.string.tv_channels))
            spiner_dataAdapter.add(getString(R.string.favorites))
            spiner_dataAdapter.notifyDataSetChanged()
            spinner.setSelection(mPresenter.getCategoryPosition())
        }
    }

    /**
     * Groups events by channel, relying on each channel's events arriving consecutively in the
     * input. Each group is finished when the channel id changes or the last event is reached.
     */
    override fun showEventGroups(events: List<EPGEvent>?, logos: List<EPGChannelLogo>?) {

        // The cast requires a non-null ArrayList.
        val events = events as ArrayList<EPGEvent>
        Log.d("EPGListFragment", "EPGReceived: start, total events.size = ${events.size}; logos.size = ${logos?.size.toString()}")

        if (events.isEmpty()) {
            tvNoData.visibility = View.VISIBLE
            return
        } else {
            tvNoData.visibility = View.GONE
        }
        hasEvents = true

        val eventsSorted: HashMap<EPGChannel, ArrayList<EPGEvent>> = HashMap()

        var currentChannelId = events[0].channelId
        val lst = ArrayList<EPGEvent>()
        // Counter is the 1-based position of the current event, so counter == events.size marks
        // the final event.
        var counter = 1


        for (event in events) {

            // A new channel id closes the run collected in lst for the previous channel.
            if (event.channelId != currentChannelId) {
                //we are switching to new channel

                //make a copy of lst
                val sortedChannelEvents = ArrayList<EPGEvent>()
                sortedChannelEvents.addAll(lst)

                Collections.sort(sortedChannelEvents, Comparator<EPGEvent> { evt1, evt2 ->
                    when {
                        evt1.startTime > evt2.startTime -> 1
                        evt1.startTime < evt2.startTime -> -1
                        else -> 0
                    }
                })

                //we should make sure that events in each channel don't overlap and also, make sure that they are consequent..
                for (i in 0 until sortedChannelEvents.size) {
                    if (i < sortedChannelEvents.size - 1) {
                        // A gap gets a filler event. For example, 10:00–10:30 followed by
                        // 11:00–12:00 inserts 10:30–11:00, and the next pass then sees an exact
                        // join.
                        if (sortedChannelEvents[i].endTime < sortedChannelEvents[i + 1].startTime) {

                            //add an empty event to fill the gap
                            val fakeEvent = EPGEvent(sortedChannelEvents[i].endTime, sortedChannelEvents[i + 1].startTime,
                                    getString(R.string.empty_event_name))
                            fakeEvent.channelId = sortedChannelEvents[i].channelId
                            // The -1 marker makes onEventSelected open the detail dialog instead
                            // of asking the presenter for catch-up.
                            fakeEvent.catchUpEventId = -1 // filler events have no catch-up
                            sortedChannelEvents.add(i + 1, fakeEvent)

                        } else if (
                                sortedChannelEvents[i].endTime > sortedChannelEvents[i + 1].startTime) {

                            //shorten the current event so it ends when the next one starts
                            sortedChannelEvents.get(i).endTime =
                                    sortedChannelEvents.get(i + 1).startTime
                            // An overlap cuts the earlier event. For example, 10:00–10:45 followed
                            // by 10:30 becomes 10:00–10:30.
                            Log.d("EPGFragment", "SHORTENING TIME OF EVENT: " + sortedChannelEvents.get(i).title)
                        }
                    }
                }

                //finally add sorted and "cleaned" events to our hashmap
                val epgChannel: EPGChannel = createChannel(channelId = currentChannelId, logos = logos)
                eventsSorted[epgChannel] = sortedChannelEvents

                // The new channel's run starts with the event that broke the old one.
                clearLst(lst)
                currentChannelId = event.channelId
                lst.add(event)
                if (counter == events.size) {
                    // When the last event opens a new channel, that channel is stored as a
                    // single-event list.
                    eventsSorted[createChannel(channelId = currentChannelId, logos = logos)] = ArrayList(lst)
                }

            } else {
                //we are inside the channel, add events
                if (counter == events.size) {
                    //called if this is the last event for the last channel
                    lst.add(event)

                    val sortedChannelEvents = ArrayList<EPGEvent>()
                    sortedChannelEvents.addAll(lst)
                    // The last run, including the only run when every event shares one channel, is
                    // sorted by start time and stored here.
                    Collections.sort(sortedChannelEvents, compareBy<EPGEvent> { it.startTime })
                    val epgChannel: EPGChannel = createChannel(channelId = currentChannelId, logos = logos)
                    eventsSorted.put(epgChannel, sortedChannelEvents)

                } else {
                    lst.add(event)
                }

            }
             counter += 1

        }


        // The new map takes effect only through refreshEvents, which applies the current filter.
        this.eventsByChannel = eventsSorted
        refreshEvents()
    }

    /**
     * Collects channel data per category. Once the count equals expectedCategories, it appends the
     * fixed entries and the category names, then restores the saved spinner position.
     */
    override fun showCategories(selector: CategoryResponse, channelResponses: ArrayList<ChannelDetailsResponse>) {

        val spinner = requireActivity().findViewById<Spinner>(R.id.categori_spinner)
        receivedCategories.add(ChannelCategory(selector, channelResponses))
        if(expectedCategories.size == receivedCategories.size){
            spiner_dataAdapter.add(getString(R.string.tv_channels))
            spiner_dataAdapter.add(getString(R.string.favorites))
            receivedCategories.forEach {
                spiner_dataAdapter.add(it.category.name)
            }
            spiner_dataAdapter.notifyDataSetChanged()
            // This selection fires onItemSelected, which redraws the list if events already
            // arrived.
            spinner.setSelection(mPresenter.getCategoryPosition())

        }
    }

    override fun showDayEvents(channelId: String, events: ArrayList<EPGEvent>) {

    }

    override fun showEpg(epgEvent: EPGEvent) {

    }

    override fun showChannelState(childItem: HomeChildItem, isRecordedNow: Boolean) {
        Log.d("EPGListFragment", "onRecordsResponseReceived; isRecordedNow: $isRecordedNow")
        // Only updates the item's recorded flag; nothing is redrawn here.
        childItem.isRecorded = isRecordedNow
    }

    override fun showRecordings(list: java.util.ArrayList<ChannelDetailsResponse>) {

    }

    /**
     * Opens the detail popup for a channel item. A parental-control observer keeps the item's
     * age-lock level current while it is shown.
     */
    override fun showChannelDetails(childItem: HomeChildItem, isFavorite: Boolean) {

        mParentalControlProvider.attachParentalControlStateObserver(
                this, { stateChange -> childItem.setLockedByAgeRestriction(stateChange.level) })
        Log.d("EPGListFragment", "onItemSelectedParent! childItem.id = ${childItem.id}")

        var isChannelLocked = false
        // Gets the detail view's result through callback below. Failure shows the
        // incorrect-password warning.
        val onModifyFavoritesCallback = { success: Boolean, newStatus: Boolean ->
            if (success) {
                isChannelLocked = newStatus
                Log.d("EPGListFragment", "Parental Control: onModifyFavoritesCallback; childItem.id = ${childItem.id}, isChannelLocked = $isChannelLocked")
            } else {
                showWarning(getString(R.string.incorrect_password))
            }
        }

        // passes the detail view's result on to the favorites callback
        val callback = { success: Boolean ->
            if (success && isFavorite) {
                // The list is redrawn only for a successful action on an item opened as a
                // favorite.
                refreshEvents()
            }
            onModifyFavoritesCallback(success, isChannelLocked)
        }

        val mainActivity = context as MainActivity
        val context = baseActivity
        if (context != null) {
            // The popup's buttons: record/cancel through the presenter, play through the player.
            val actions = EpgItemActionListener(this, mPresenter, childItem, callback)
            // Each popup button is disabled from the item's state. For example, start live is
            // disabled unless the item is current, and start-continue is disabled unless catch-up
            // is allowed.
            mainActivity.popupUtility.show_detailview(context, childItem, mPresenter.getUiResponse(), mParentalControlProvider as ParentalControlProvider,
                     actions, actions, this, 0, 0, p_disableStartLive = !childItem.isCurrent, p_disableRecord = !childItem.couldBeRecorded(), p_disableStartOver = !childItem.allowStartOver, p_disableStartContinue = !childItem.allowCatchUp)
        }


    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("EPGListFragment", "onConfigurationChanged")
        val mainActivity = context as MainActivity
        // Asks MainActivity's popup utility to show the detail view again after the configuration
        // change.
        mainActivity.popupUtility.reshow_detailview()
    }

    // *****Activities Functions******

    override fun showWarning(message: String) {
        Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show()
    }

    fun getTimeAdapter(): TimeSlotAdapter {
        return adapterTime
    }



    fun getEventAdapter(): TripleEventsAdapter {
        return adapterTripleEvents
    }

    fun getPresenter (): EpgPresenter {
        return this.mPresenter
    }

    /**
     * Picks channels by filter and orders them by assetOrder and then channelId. In a sorted map
     * keys that compare equal merge, so the channelId tie-break keeps channels with equal
     * assetOrder apart.
     */
    fun refreshEvents() {

        val spinner = requireActivity().findViewById<Spinner>(R.id.categori_spinner)
        // An empty spinner reports -1 (INVALID_POSITION), so EPG data that arrives before the
        // categories shows all channels.
        val categoryPosition = spinner.selectedItemPosition

        val sorted: SortedMap<EPGChannel, ArrayList<EPGEvent>>
        // Position 1 (favorites) shows the same favorites filter as the favorites switch, and the
        // switch wins over any selected category.
        if(swFavoritesOnly.isChecked || categoryPosition == 1) {
            sorted = eventsByChannel
                .filterKeys { it.isFavorite }
                .toSortedMap(compareBy<EPGChannel>({ it.assetOrder }, { it.channelId }))

        }
        else if (categoryPosition <= 0) {
            // Position 0 shows all channels, unfiltered.
            sorted = eventsByChannel.toSortedMap(compareBy<EPGChannel>({ it.assetOrder }, { it.channelId }))
        }
        else {
            // Positions 0 and 1 are the fixed TV and favorites entries, so category i of
            // receivedCategories sits at spinner position i + 2.
            val channelreceivedCategories = receivedCategories[categoryPosition-2].channels
            val channelreceivedCategoryIds = channelreceivedCategories
                                    .map { it.id }
            sorted = eventsByChannel
                    .filterKeys { channelreceivedCategoryIds.contains(it.channelId) }
                    .toSortedMap(compareBy<EPGChannel>({ it.assetOrder }, { it.channelId }))
        }

        // The favorites-empty text appears only when the switch is on, not when favorites is
        // chosen in the spinner.
        if(sorted.isEmpty()){
            tvNoData.visibility = View.VISIBLE
            if (swFavoritesOnly.isChecked) {
                tvNoData.text = getString(R.string.favorites_empty)
            }
            else {
                tvNoData.text = getString(R.string.epg_no_events)
            }
        } else {
            tvNoData.text = getString(R.string.epg_no_events)
            tvNoData.visibility = View.GONE
        }


        // Rows are cut at the current wall-clock time, so an event that has ended only drops out
        // on the next refresh.
        getEventAdapter().setEvents(buildTripleEvents(sorted, System.currentTimeMillis()))
    }

    private fun clearLst(lst: ArrayList<EPGEvent>) {
        lst.clear()
    }



    // *** Timeshift sub menu function ***
    fun onEventSelected(epgEvent: EPGEvent, play: Boolean) {

        Log.d("EPGListFragment", "onEventSelected: " + epgEvent.getHumanTimeInterval())
        val onDismissCallback = { unlocked: Boolean -> onPlayClicked(epgEvent, unlocked) }

        if (epgEvent.catchUpEventId != -1) {
            mPresenter.loadCatchUpEvent(epgEvent.catchUpEventId, play)
        } else {
            val r = baseActivity
            val event: AlertDialog? = if (r != null) {
                PopupUtility.build_detail_catchup(r, epgEvent, onDismissCallback, mPresenter.getUiResponse(), mParentalControlProvider)
            } else {
                null
            }
            eventDialog = event
            event?.show()!!
        }
    }


    //Play EPG Events
     fun onPlayClicked(epgEvent: EPGEvent, isUnlocked: Boolean) {
        Log.d("EPGListFragment", "onPlayClicked! epgEvent = " + epgEvent.getHumanTimeInterval())
        if (epgEvent.shouldShowLocked(mParentalControlProvider.providerLevel) && !isUnlocked) {
            onEventSelected(epgEvent, false)
            return
        }

        val mainActivity = context as MainActivity
        mainActivity.popupUtility.close_detailview()

        val intent = Intent(context, PlayerActivity::class.java)
        // Parental control has already been checked above, so the player is told to skip its own
        // check.
        intent.putExtra("parentalControlDisabled", true) //disable parental control
        // Current events play live by channel id; any other event plays through its catch-up id.
        if (epgEvent.isCurrent()) {
            intent.putExtra("channelId", epgEvent.channelId)
        } else {
            intent.putExtra("catchUpId", epgEvent.catchUpEventId)
        }
        intent.putExtra("epgEvent", epgEvent)

        startActivity(intent)
    }


    override fun onPlaybackUpdate(channelId: Int, eventId: Int, isPlaying: Boolean) {
    }
}

/**
 * Builds the channel key from the matching logo entry. With no logos or no matching entry, it
 * falls back to the title "№ <id>", order 0 and not favorite.
 */
fun createChannel(channelId: Int, logos: List<EPGChannelLogo>?): EPGChannel {
    var epgChannel = EPGChannel("", "\u2116 $channelId",
        channelId, 0, false, "",
        null, null, null, PlaybackState.isEnabled)
    if (logos != null) {
        val logo = logos.find { it.channelId == channelId }

        if (logo != null) {

            epgChannel = EPGChannel(
                logo.logo, logo.title, channelId, logo.assetOrder, logo.isFavorite,  "",
                    logo.iconUrlAlternativeBackgroundColor, logo.iconUrlAlternativeBackgroundStyle, logo.iconUrlAlternativeTextColor, PlaybackState.isEnabled)
        }
    } else {

        epgChannel = EPGChannel("", "\u2116 $channelId",
                channelId, 0, false, "",
                null, null, null, PlaybackState.isEnabled)
    }

    return epgChannel
}
/**
 * Makes one row per channel, in map order, from the first event that covers the timestamp plus up
 * to two following events. Channels with no covering event get no row.
 */
fun buildTripleEvents(events: SortedMap<EPGChannel, java.util.ArrayList<EPGEvent>>, timestampts: Long): ArrayList<EPGTripleEvent> {
    val tripleEvents = ArrayList<EPGTripleEvent>()
    for ((key, value) in events) {
        for (i in 0 until value.size) {
            val event = value[i]
            if (event.isInTime(timestampts)) {
                val tripleEvent: EPGTripleEvent
                // For example, with 4 events and the current one at index 2, only 4 >= i + 2
                // holds, so the row holds events 2 and 3.
                if(value.size >= i + 3){
                    tripleEvent = EPGTripleEvent(value[i], value[i+1], value[i+2])
                }
                else if(value.size >= i + 2){
                    tripleEvent = EPGTripleEvent(value[i], value[i+1])
                }
                else{
                    tripleEvent = EPGTripleEvent(value[i])
                }
                tripleEvent.posterUrl = key.backdropUrl.toString()
                tripleEvent.epgchannel = key
                tripleEvents.add(tripleEvent)
                // Stops after the first covering event, so each channel yields at most one row.
                break
            }
        }

    }
    return tripleEvents
}
