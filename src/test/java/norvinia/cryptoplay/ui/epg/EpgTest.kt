/*
 * Drives the TV guide's three pages inside MainActivity against a BackendServer run once per
 * class: the daily list (EPGListFragment), the icon grid (IconGridFragment) and the time grid
 * (EPGFragment). Each test signs in fully through TestSupport.signInMain, builds the activity and
 * swaps the NavHost's graph to start at the page under test. It then pumps the main looper with
 * waitFor until the server's answers are bound. Rows are read by measuring and laying out the
 * RecyclerViews by hand, and touches go straight to the grid's EPG view as MotionEvents. Requests
 * are checked in the server's log by path and query values.
 */
package norvinia.cryptoplay.ui.epg

import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.appupdate.EpgGridData
import norvinia.cryptoplay.R
import norvinia.cryptoplay.TestSupport
import norvinia.cryptoplay.data.network.model.EPGTripleEvent
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.ui.player.PlayerActivity
import norvinia.cryptoplay.utility.parentalControl.PinCodeView
import org.joda.time.LocalDate
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The TV guide's pages (daily list, icon grid, time grid) in the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class EpgTest {
    /**
     * One server for the class; its log accumulates across tests, so checks use any, last or none
     * over the whole of it.
     */
    companion object {
        @JvmStatic @BeforeClass fun up() = TestSupport.startBackend()
        @JvmStatic @AfterClass fun down() = TestSupport.stopBackend()
    }

    /**
     * Set by open or directly in a test; current() and the started-activity checks read it.
     */
    private lateinit var activity: MainActivity

    /** Signs [user] in, opens the main screen and goes to the guide page [destination]. */
    private inline fun <reified T : Fragment> open(destination: Int, user: String = "demo"): T {
        // Stores the certificate, UI settings and modules first, so the main screen starts as it
        // does after a full sign-on.
        TestSupport.signInMain(user)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the app's pages in activity_main's NavHost, opened at [destination]
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment
        // Replacing the graph with one whose start destination is [destination] makes the
        // NavController open that page directly.
        host.navController.graph = host.navController.navInflater.inflate(R.xml.main_navigation).apply { setStartDestination(destination) }
        return page()
    }

    private inline fun <reified T : Fragment> page(): T {
        // Navigation and fragment transactions finish on the looper, so this waits until the
        // primary fragment is a T.
        TestSupport.waitFor { current() is T }
        return current() as T
    }

    /**
     * The page in front: the primary navigation fragment of the NavHost in fragmentContainer, or
     * null while none is set.
     */
    private fun current(): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.childFragmentManager?.primaryNavigationFragment

    /** The row views of the list [id] in [fragment], laid out. */
    private fun rowViews(fragment: Fragment, id: Int): List<View> {
        val list = fragment.requireView().findViewById<RecyclerView>(id)
        // Robolectric lays nothing out by itself, so the list is measured and laid out at a fixed
        // 1080 x 4000 px to bind rows to child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Only rows that got a view in that layout are returned, in child order.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Every request the server logged with that path, in the log's order.
     */
    private fun requests(path: String) = TestSupport.backend.requests().filter { it["path"] == path }

    /** Lets the screens' 3 s click debounce pass. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

    /**
     * Maps each laid-out row of rv_epg_events back to its EventViewHolder's EPGTripleEvent, so
     * checks see the data each row shows.
     */
    private fun EPGListFragment.rows(): List<EPGTripleEvent> =
        rowViews(this, R.id.rv_epg_events).map { (requireView().findViewById<RecyclerView>(R.id.rv_epg_events).getChildViewHolder(it) as EventViewHolder).epgTripleEvent }

    @Test
    fun dailyListRowsColoursHourPickAndFilters() {
        val list = open<EPGListFragment>(R.id.epgListFragment)
        // Six channel rows and three categories mean both the guide answer and the categories
        // answer are bound.
        TestSupport.waitFor { list.getEventAdapter().itemCount == 6 && list.receivedCategories.size == 3 }
        val epg = requests("epg").last()
        // The daily list asks for one span from yesterday to tomorrow.
        assertEquals(LocalDate.now().minusDays(1).toString(), epg["date"])
        assertEquals(LocalDate.now().plusDays(1).toString(), epg["enddate"])
        val rows = list.rows()
        assertEquals(listOf(101, 102, 103, 104, 105, 106), rows.map { it.epgchannel!!.channelId })
        // At the current hour, every row's first event is on air.
        assertTrue(rows.all { it.event0.isCurrent() })
        // the current programme's colour from the server's UI settings, zero-padded hour selected
        val ui = list.mPresenter.getUiResponse()
        val first = rowViews(list, R.id.rv_epg_events)[0].findViewById<TextView>(R.id.tripleEventTxt1)
        // The expected colour depends on the event's allowCatchUp: the enabled or the disabled
        // current-text colour from the UI settings.
        val current = if (rows[0].event0.allowCatchUp) ui.defaultHexColorEpgCurrentTextColor else ui.defaultHexColorEpgCurrentDisabledTextColor
        assertEquals(Color.parseColor(current), first.currentTextColor)
        // The device clock's hour, zero-padded: at 9 in the morning the selected slot is "09:00".
        assertEquals(String.format("%02d:00", java.util.Calendar.getInstance()[java.util.Calendar.HOUR_OF_DAY]), list.getTimeAdapter().selectedTime)

        // Turning the switch on filters to favourites at once (only 101 for demo) and stores the
        // choice in DataManager.
        list.swFavoritesOnly.isChecked = true
        assertEquals(listOf(101), list.rows().map { it.epgchannel!!.channelId })
        assertTrue(TestSupport.dataManager.isFavoritesOnly())
        list.swFavoritesOnly.isChecked = false
        val spinner = list.requireView().findViewById<Spinner>(R.id.categori_spinner)
        // Selecting spinner position 2 must leave exactly the channels of receivedCategories[0],
        // in id order.
        spinner.setSelection(2)
        // The selection callback runs on the looper, so the looper is idled before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(list.receivedCategories[0].channels.map { it.id }.sorted(), list.rows().map { it.epgchannel!!.channelId })
    }

    @Test
    fun pickingAnHourShowsTheRowsAtThatHour() {
        val list = open<EPGListFragment>(R.id.epgListFragment)
        TestSupport.waitFor { list.getEventAdapter().itemCount == 6 }
        // The first time-header cell is the 00:00 slot.
        rowViews(list, R.id.rv_time_header)[0].performClick()  // 00:00
        assertEquals("00:00", list.getTimeAdapter().selectedTime)
        // At 00:00, channel 101's row starts with catch-up event 506, "Night News Loop".
        assertEquals(listOf("Night News Loop", 506), list.rows()[0].event0.let { listOf(it.title, it.catchUpEventId) })
    }

    @Test
    fun favouritesOnlyWithoutFavouritesSaysSo() {
        // The server's data gives user "family" no favourites, so the filter empties the list.
        val list = open<EPGListFragment>(R.id.epgListFragment, "family")
        TestSupport.waitFor { list.getEventAdapter().itemCount == 6 }
        list.swFavoritesOnly.isChecked = true
        val noData = list.requireView().findViewById<TextView>(R.id.tv_no_data)
        assertEquals(0, list.getEventAdapter().itemCount)
        assertEquals(View.VISIBLE, noData.visibility)
        assertEquals(list.getString(R.string.favorites_empty), noData.text)
    }

    @Test
    fun switchingViewsIsRemembered() {
        val list = open<EPGListFragment>(R.id.epgListFragment)
        // Unchecking tb_mode leaves the list for the time grid and stores "epg_grid" as the mode.
        list.requireView().findViewById<ToggleButton>(R.id.tb_mode).isChecked = false
        val grid = page<EPGFragment>()
        assertEquals("epg_grid", TestSupport.dataManager.getEpgMode())
        grid.requireView().findViewById<ToggleButton>(R.id.tb_mode).isChecked = true
        val list2 = page<EPGListFragment>()
        assertEquals("epg_list", TestSupport.dataManager.getEpgMode())
        // One ACTION_DOWN event, reused for both buttons, is enough to switch pages here.
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)
        list2.requireView().findViewById<View>(R.id.listmode_btn).dispatchTouchEvent(down)
        val icons = page<IconGridFragment>()
        // Seven tiles mean the icon grid's answer is bound.
        TestSupport.waitFor { icons.iconAdapter.itemCount == 7 }
        // The same down event on grid_mode_button goes on to the time grid.
        icons.requireView().findViewById<View>(R.id.grid_mode_button).dispatchTouchEvent(down)
        page<EPGFragment>()
    }

    @Test
    fun iconGridTilesPlayOrAskThePin() {
        val icons = open<IconGridFragment>(R.id.iconGridFragment)
        TestSupport.waitFor { icons.iconAdapter.itemCount == 7 }
        val tiles = rowViews(icons, R.id.epg_icon_grid)
        // Each later() passes the 3 s click debounce, so the tap that follows is not ignored.
        later()
        tiles[0].performClick()
        // A channel without a lock starts PlayerActivity at once, with its id as channelId.
        val played = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, played.component!!.className)
        assertEquals(101, played.getIntExtra("channelId", 0))
        later()
        tiles[4].performClick()  // channel 105, level 255
        // The locked channel shows the PIN dialog instead, so no activity has started yet.
        assertNull(shadowOf(activity).nextStartedActivity)
        // Calls the PIN view's result callback directly with 1234, as a submit would.
        icons.dialog!!.findViewById<PinCodeView>(R.id.viewPinCode).resultCallback!!(1234)
        // The PIN is checked asynchronously, and the player starts once it is accepted.
        TestSupport.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(105, shadowOf(activity).nextStartedActivity.getIntExtra("channelId", 0))
        later()
        tiles[6].performClick()  // channel 107, on air tomorrow night only: nothing to lock, no PIN
        assertEquals(107, shadowOf(activity).nextStartedActivity.getIntExtra("channelId", 0))
    }

    @Test
    fun theDayListKeepsTheLastChannelWithItsOneEvent() {
        val list = open<EPGListFragment>(R.id.epgListFragment)
        TestSupport.waitFor { list.getEventAdapter().itemCount == 6 }
        // the guide's answer ends with channel 107's one event (tomorrow 22:00), after channel 106's
        val last = list.eventsByChannel.entries.single { it.key.channelId == 107 }
        assertEquals(listOf("Launch Night"), last.value.map { it.title })
    }

    /** A tap on the day list's day [i] (0 yesterday, 1 today, 2 tomorrow). */
    private fun EPGFragment.pickDay(i: Int) {
        // Scrolls to day i and lays the list out, so its holder exists before the click.
        rvDayList.scrollToPosition(i)
        rowViews(this, R.id.rv_day_list)
        // The !! fails the test if the day still has no holder after layout.
        rvDayList.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    /** The grid opened on today from its start (the day list's today), with a toucher of the EPG view. */
    private fun gridAtTodaysStart(): Pair<EPGFragment, (Int, Float, Float) -> Unit> {
        // Seven channels in the grid's data mean the guide has loaded.
        val grid = open<EPGFragment>(R.id.epgFragment)
        TestSupport.waitFor { (grid.epg.filter as EpgGridData?)?.channels?.size == 7 }
        // Picking today moves the grid to today's start, so the touch coordinates in the tests
        // land on known times.
        grid.pickDay(1)
        // Each touch is a new MotionEvent with the current uptime, so a down and its following
        // moves or up form one gesture.
        return grid to { action, x, y -> grid.epg.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0)) }
    }

    @Test
    fun theNowButtonGoesBackToToday() {
        val (grid, touch) = gridAtTodaysStart()
        // From tomorrow, a tap 20 px in from the view's bottom-right corner must bring the grid
        // back to day 1, today.
        grid.pickDay(2)  // tomorrow
        val x = grid.epg.width - 20f; val y = grid.epg.height - 20f
        touch(MotionEvent.ACTION_DOWN, x, y); touch(MotionEvent.ACTION_UP, x, y)
        assertEquals(1, grid.dayRange.selectedPosition)
        assertEquals("Today", grid.requireView().findViewById<TextView>(R.id.tv_day_title).text)
    }

    @Test
    fun aLevel0CatchUpEventOpensWithoutThePin() {
        val (grid, touch) = gridAtTodaysStart()
        // Just right of the channel column and half an event below the divider: channel 101's
        // first event at today's 00:00.
        val x = grid.epg.channelColumnWidth + 20f; val y = (grid.epg.dividerHeight + grid.epg.eventHeight / 2).toFloat()
        touch(MotionEvent.ACTION_DOWN, x, y); touch(MotionEvent.ACTION_UP, x, y)  // channel 101 at 00:00: 506, level 0
        // The tap fetches catch-up event 506 and shows its popup. For this level 0 event, the PIN
        // view stays gone.
        TestSupport.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(requests("catchUpEvent/506").isNotEmpty())
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.viewPinCode).visibility)
    }

    @Test
    fun oneDragPastTheLeftEdgeLoadsOneDay() {
        val (grid, touch) = gridAtTodaysStart()
        // Dragging right from x 100 to x 300 pulls the view back past today's start at the left
        // edge.
        touch(MotionEvent.ACTION_DOWN, 100f, 100f); touch(MotionEvent.ACTION_MOVE, 200f, 100f); touch(MotionEvent.ACTION_MOVE, 300f, 100f)
        // The drag loads the day before yesterday, and the day list moves to yesterday.
        TestSupport.waitFor { requests("epg").any { it["date"] == LocalDate.now().minusDays(2).toString() } }
        assertEquals(0, grid.dayRange.selectedPosition)  // yesterday
        // One drag loads one day: nothing was asked for three days back.
        assertTrue(requests("epg").none { it["date"] == LocalDate.now().minusDays(3).toString() })
    }

    @Test
    fun theGuideItemOpensThePageLastChosen() {
        TestSupport.signInMain()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.bottom_navigation.selectedItemId = R.id.epgFragment  // no choice stored: the grid
        // Checking tb_mode on the grid moves to the list and stores that choice.
        page<EPGFragment>().requireView().findViewById<ToggleButton>(R.id.tb_mode).isChecked = true
        page<EPGListFragment>()
        // After going home, the guide item must open the stored page, not the grid.
        activity.gotoHome()
        activity.bottom_navigation.selectedItemId = R.id.epgFragment
        // Reads the main NavController's current destination id each time it is called.
        val nav = { androidx.navigation.Navigation.findNavController(activity, R.id.fragmentContainer).currentDestination!!.id }
        assertEquals(R.id.epgListFragment, nav())
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()  // a new main screen
        activity.bottom_navigation.selectedItemId = R.id.epgFragment
        assertEquals(R.id.epgListFragment, nav())
    }

    @Test
    fun gridShowsChannelsDaysChannelEventsAndLoadsTheNextDayAtTheEdge() {
        val grid = open<EPGFragment>(R.id.epgFragment)
        TestSupport.waitFor { (grid.epg.filter as EpgGridData?)?.channels?.size == 7 }
        assertEquals(1, grid.dayRange.selectedPosition)  // today, between yesterday and tomorrow
        val epg = grid.epg
        fun touch(action: Int, x: Float, y: Float) =
            epg.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        // a tap on the first channel's logo opens its events beside the grid
        val rowY = (epg.dividerHeight + epg.eventHeight / 2).toFloat()
        // x 10 lies in the channel logo column, so the tap selects channel 101.
        touch(MotionEvent.ACTION_DOWN, 10f, rowY); touch(MotionEvent.ACTION_UP, 10f, rowY)
        // The channel's own events come from an epg request with channelId 101, shown beside the
        // grid.
        TestSupport.waitFor { requests("epg").any { it["channelId"] == "101" } }
        assertFalse(grid.channelEventsHidden)
        assertEquals(101, grid.epgChannel.channelId)
        // dragging to the right edge loads the next day and moves the day list to it
        touch(MotionEvent.ACTION_DOWN, 500f, rowY); touch(MotionEvent.ACTION_MOVE, 400f, rowY); touch(MotionEvent.ACTION_MOVE, -100000f, rowY)
        // The next day is loaded with an enddate two days ahead, and the day list follows to
        // tomorrow.
        TestSupport.waitFor { requests("epg").any { it["enddate"] == LocalDate.now().plusDays(2).toString() } }
        assertEquals(2, grid.dayRange.selectedPosition)
        grid.pickDay(0)  // yesterday
        // A tap on day 0 selects yesterday directly.
        assertEquals(0, grid.dayRange.selectedPosition)
    }

    @Test
    fun catchUpEventOpensItsDetailAndRecordsIt() {
        val list = open<EPGListFragment>(R.id.epgListFragment)
        TestSupport.waitFor { list.getEventAdapter().itemCount == 6 }
        TestSupport.waitFor { list.requireView().findViewById<Spinner>(R.id.categori_spinner).count > 2 }  // the categories, which redraw the rows, are in
        rowViews(list, R.id.rv_time_header)[0].performClick()  // the rows at 00:00: channel 101's catch-up 506
        // Lets the debounce pass before the row click.
        later()
        // The first row's left column holds the 00:00 event, catch-up 506.
        rowViews(list, R.id.rv_epg_events)[0].findViewById<View>(R.id.leftColumnContainer).performClick()
        TestSupport.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(requests("catchUpEvent/506").isNotEmpty())
        val popup = ShadowDialog.getLatestDialog()
        // Record asks the server to record the event, and p_item.isRecorded becomes true once the
        // reply is in.
        popup.findViewById<View>(R.id.buttonPopupItemRecord).performClick()
        TestSupport.waitFor { activity.popupUtility.p_item.isRecorded }  // the answer is in
        // The server now lists 506 among demo's recordings, and the popup shows the recorded
        // label.
        assertTrue(506 in TestSupport.backend.recordings("demo"))
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.textPopupItemRecorded).visibility)
        // A second press removes the recording, on the server too.
        popup.findViewById<View>(R.id.buttonPopupItemRecord).performClick()
        TestSupport.waitFor { 506 !in TestSupport.backend.recordings("demo") }
    }
}
