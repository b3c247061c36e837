/*
 * Drives the home page and the category page inside MainActivity against a BackendServer whose
 * data is built when the class starts. Each test signs in through TestSupport.signInMain, builds
 * the activity and waits until HomeFragment has no pending requests. Tiles are reached through
 * row() and child(), which scroll the outer list and the nested lists and let the looper lay them
 * out. Checks read the adapters' items, the tiles' bindings, the started activities, the detail
 * popup held by activity.popupUtility and the server's logs of requests and recordings.
 */
package norvinia.cryptoplay.ui.home

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.databinding.HomeChildTileBinding
import backend.BackendServer
import bindings.MovieChildItemBinding
import com.google.gson.JsonParser
import norvinia.cryptoplay.R
import norvinia.cryptoplay.TestSupport
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.ui.player.PlayerActivity
import norvinia.cryptoplay.utility.parentalControl.PinCodeView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The home pages in the main screen's navigation, against the backend; "Sport replays" gets 45 more
 * catch-ups, so its list takes two pages, and "Yesterday" one of tomorrow's, not playable yet.
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    companion object {
        /**
         * Starting and stopping the default server once installs the key store provider. The
         * server actually used is started afterwards from the written file.
         */
        @JvmStatic @BeforeClass fun up() {
            TestSupport.startBackend()
            TestSupport.stopBackend()
            // Parses the stub data as JSON so entries can be appended to its catchUp array.
            val data = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject
            // Ids 600 to 644, all on channel 102 with day -1, start 720 and category 21.
            for (i in 0 until 45) data.getAsJsonArray("catchUp").add(JsonParser.parseString(
                """{"id": ${600 + i}, "channelId": 102, "day": -1, "start": 720, "categories": [21]}"""))
            // Id 599, on channel 101 with day 1, start 360 and category 20.
            data.getAsJsonArray("catchUp").add(JsonParser.parseString("""{"id": 599, "channelId": 101, "day": 1, "start": 360, "categories": [20]}"""))
            // The extended data is written to target/home-data.json, and the server reads it from
            // there.
            val file = File("target/home-data.json").apply { writeText(data.toString()) }
            TestSupport.backend = BackendServer.start(0, file.toPath())
        }
        @JvmStatic @AfterClass fun down() = TestSupport.stopBackend()
    }

    /**
     * Set by start(); page() and the started-activity checks read these.
     */
    private lateinit var activity: MainActivity
    private lateinit var host: NavHostFragment

    /**
     * Returns the home page only after its first load is done (pendingRequests back to 0), so the
     * rows are complete.
     */
    private fun start(): HomeFragment {
        TestSupport.signInMain()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment
        TestSupport.waitFor { page() is HomeFragment }
        val home = page() as HomeFragment
        TestSupport.waitFor { home.pendingRequests == 0 }
        return home
    }

    /**
     * The first of the NavHost's child fragments, or null before any is added.
     */
    private fun page() = host.childFragmentManager.fragments.firstOrNull()

    /**
     * Scrolls the outer list to the row with that title and waits until its holder exists.
     */
    private fun row(home: HomeFragment, title: String): HomeParentHolder {
        val list = home.requireView().findViewById<RecyclerView>(R.id.rvHomeList)
        val index = home.homeParentItemAdapter.indexOfCategoryTitle(title)
        list.scrollToPosition(index)
        TestSupport.waitFor { list.findViewHolderForAdapterPosition(index) != null }
        return list.findViewHolderForAdapterPosition(index) as HomeParentHolder
    }

    private fun child(row: HomeParentHolder, id: Int): HomeChildAdapter {
        var child: HomeChildAdapter? = null
        TestSupport.waitFor { // the row found again each time: its holder may be rebound meanwhile
            val again = row(page() as HomeFragment, row.homeParentItem.title!!)
            val list = again.childRecyclerView
            // The child's position among the row's items, found by id.
            val index = again.homeParentItem.rows!!.indexOfFirst { it.id == id }
            list.scrollToPosition(index); list.requestLayout()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // a frame passes, so the list lays out
            // Null until the child has a holder; waitFor repeats the whole lookup until it does.
            child = list.findViewHolderForAdapterPosition(index) as HomeChildAdapter?
            child != null
        }
        return child!!
    }

    /** Taps the child [id] of [row], past the rows' 500 ms click debounce. */
    private fun tap(row: HomeParentHolder, id: Int) = child(row, id).let {
        // A full second, twice the debounce, so an earlier tap never swallows this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        it.itemView.performClick()
    }

    /**
     * Takes the next started activity off the shadow's queue and checks it is the player, so each
     * call uses up one start.
     */
    private fun startedPlayer() = shadowOf(activity).nextStartedActivity.also { assertEquals(PlayerActivity::class.java.name, it.component!!.className) }

    @Test
    fun rowsInOrder() {
        val home = start()
        // The last row, "loading", is where the remaining catch-up categories are fetched (see the
        // next test).
        assertEquals(listOf("Favourites", "Continue watching", "All channels", "News & Sport", "Kids", "Promoted", "Movies",
            "Documentaries", "Yesterday", "Sport replays", "News replays", "Evening shows", "Kids replays", "loading"),
            home.homeParentItemAdapter.items.map { it.title })
        // Favourites holds only 101 and Continue watching only 302 for demo.
        assertEquals(listOf(101), home.homeParentItemAdapter.items[0].rows!!.map { it.id })
        assertEquals(listOf(302), home.homeParentItemAdapter.items[1].rows!!.map { it.id })
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.tvNoData).visibility)
    }

    @Test
    fun scrollingToTheLoadingRowLoadsTheOtherCatchUpCategories() {
        val home = start()
        val list = home.requireView().findViewById<RecyclerView>(R.id.rvHomeList)
        // Requests logged before this point are skipped when counting what the scrolling asked
        // for.
        val before = TestSupport.backend.requests().size
        // Scrolling far down brings the loading row into view, which posts the loader.
        list.scrollBy(0, 100000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1)) // the loader is posted 1 ms on
        // allLoaded with no pending request means the last categories have arrived.
        TestSupport.waitFor { home.homeParentItemAdapter.allLoaded && home.pendingRequests == 0 }
        // The four rows added in place of the loading row.
        val rows = home.homeParentItemAdapter.items.takeLast(4)
        assertEquals(listOf("Tennis", "Films on TV", "Last night", "Weekend picks"), rows.map { it.title })
        assertEquals(listOf(listOf(503), listOf(505), listOf(506), listOf(503, 504)), rows.map { row -> row.rows!!.map { it.id } })
        // the end: scrolling on asks for nothing more
        list.scrollBy(0, -100)
        list.scrollBy(0, 100000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Exactly categories 25 to 28, each asked for once, including the scroll after the end,
        // which asked for nothing.
        assertEquals((25..28).map { "$it" }, TestSupport.backend.requests().drop(before)
            .filter { it["path"] == "catchUpEvent" }.map { it["assetCategoryId"] }.sortedBy { it })
    }

    @Test
    fun childrenShowTheirDetails() {
        val home = start()
        // 302's bar has max 6600 and progress 1200. Read as seconds, 6600 is 110 min, shown as "1h
        // 50m".
        val resume = child(row(home, "Continue watching"), 302).itemView
        assertEquals(6600 to 1200, resume.findViewById<ProgressBar>(R.id.progress_bar).let { it.max to it.progress })
        assertEquals("1h 50m", resume.findViewById<TextView>(R.id.duration_text).text.toString())
        val catchUp = child(row(home, "Yesterday"), 501).itemView
        // Catch-up tiles show the date and time as yyyy-MM-dd HH:mm; 501 starts at 06:00.
        assertTrue(catchUp.findViewById<TextView>(R.id.date_text).text.matches(Regex("\\d{4}-\\d\\d-\\d\\d 06:00")))
        assertEquals(View.VISIBLE, catchUp.findViewById<View>(R.id.channel_logo).visibility)
        val movies = row(home, "Movies")
        // 304 shows an age label and 303 does not.
        assertEquals(View.VISIBLE, (child(movies, 304).binding as MovieChildItemBinding).ageText.visibility)
        assertEquals(View.GONE, (child(movies, 303).binding as MovieChildItemBinding).ageText.visibility)
    }

    @Test
    fun playableTilesShowTheirPosterOthersDimIt() {
        val yesterday = row(start(), "Yesterday")
        // The playable catch-up 501 has a fully opaque poster; 599, not playable yet, is at half
        // alpha.
        assertEquals(1f, (child(yesterday, 501).binding as HomeChildTileBinding).posterImage.alpha)
        assertEquals(0.5f, (child(yesterday, 599).binding as HomeChildTileBinding).posterImage.alpha)
    }

    @Test
    fun allOpensThePagedListAndBackReturnsHome() {
        val home = start()
        // Binding 304's tile first means its observers are part of the count below.
        child(row(home, "Movies"), 304)
        // bound again, the rows' tiles and the list's rows keep one parental-control observer each
        var observers = TestSupport.stateObservers()
        // Rebinding three times must not raise the count, so each holder has to remove the
        // observer it registered before binding again.
        repeat(3) { home.homeParentItemAdapter.notifyDataSetChanged(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        assertTrue(TestSupport.stateObservers() <= observers)
        // The row's button opens its full list in HomeCategoryFragment, titled in the toolbar.
        row(home, "Sport replays").itemView.findViewById<Button>(R.id.button).performClick()
        TestSupport.waitFor { page() is HomeCategoryFragment }
        val list = page() as HomeCategoryFragment
        assertEquals("Sport replays", activity.findViewById<TextView>(R.id.txt_toolbar_title).text.toString())
        // The first page holds 40 items.
        TestSupport.waitFor { list.adapter.childItems.size == 40 }
        list.rvHomeCategoryList.scrollBy(0, 100000)
        TestSupport.waitFor { list.adapter.allLoaded }
        // After scrolling to the end, the list has 47 items, and the adapter's count matches them.
        assertEquals(47 to 47, list.adapter.childItems.size to list.adapter.itemCount)
        observers = TestSupport.stateObservers()
        repeat(3) { list.adapter.notifyDataSetChanged(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        assertTrue(TestSupport.stateObservers() <= observers)
        // the end: scrolling on asks for nothing more
        list.rvHomeCategoryList.scrollBy(0, -100)
        list.rvHomeCategoryList.scrollBy(0, 100000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Only two paged requests: limit 40 at offset 0, then limit 20 at offset 40; nothing after
        // allLoaded.
        assertEquals(listOf("40" to "0", "20" to "40"), TestSupport.backend.requests()
            .filter { it["path"] == "catchUpEvent" && it["offset"] != null }.map { it["limit"] to it["offset"] })
        // Back leaves the category list for the home page.
        activity.onBackPressedDispatcher.onBackPressed()
        TestSupport.waitFor { page() is HomeFragment }
    }

    @Test
    fun aChannelPlaysOtherItemsOpenTheDetailPopup() {
        val home = start()
        // A channel tile starts the player at once.
        tap(row(home, "Favourites"), 101)
        TestSupport.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(101, startedPlayer().getIntExtra("channelId", -1))
        tap(row(home, "Continue watching"), 302)
        // Other tiles open the detail popup. Resume starts the player at 1200, passed on as
        // 1200000, a thousand times the tile's progress.
        activity.popupUtility.mydialog.findViewById<Button>(R.id.buttonPopupItemResume).performClick()
        startedPlayer().let { assertEquals(302 to 1200000, it.getIntExtra("vodId", -1) to it.getIntExtra("continueWatching", -1)) }
        val yesterday = row(home, "Yesterday")
        tap(yesterday, 501)
        // Record on a catch-up adds it to demo's recordings and marks the row's item as recorded.
        activity.popupUtility.mydialog.findViewById<Button>(R.id.buttonPopupItemRecord).performClick()
        TestSupport.waitFor { 501 in TestSupport.backend.recordings("demo") }
        assertTrue(yesterday.homeParentItem.rows!!.first { it.id == 501 }.isRecorded)
    }

    @Test
    fun theDetailPopupTakesTheRemoteKeys() {
        val movies = row(start(), "Movies")
        // Sends a down and then an up of the key to the popup, as a remote does.
        fun press(code: Int) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)
            .forEach { activity.popupUtility.mydialog.dispatchKeyEvent(KeyEvent(it, code)) }
        tap(movies, 303)
        // Back closes the popup.
        press(KeyEvent.KEYCODE_BACK)
        assertFalse(activity.popupUtility.mydialog.isShowing)
        tap(movies, 303)
        shadowOf(Looper.getMainLooper()).idle() // the dialog's window attaches, out of touch mode as on a TV
        // the D-pad's focus on "Watch from start" (Robolectric's key dispatch does not move focus itself)
        assertTrue(activity.popupUtility.mydialog.findViewById<Button>(R.id.buttonPopupItemResume).requestFocus())
        // Centre on the focused button starts the player for 303.
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(303, startedPlayer().getIntExtra("vodId", -1))
    }

    @Test
    fun anAgeLockedItemOpensWithTheRightPin() {
        val home = start()
        val movies = row(home, "Movies")
        tap(movies, 304)
        // 304 is age-locked, so its popup holds a PIN view.
        val pinView = activity.popupUtility.mydialog.findViewById<PinCodeView>(R.id.viewPinCode)
        fun enter(pin: String) {
            // Fills one EditText in pinContainer per digit, then submits.
            pin.forEachIndexed { i, digit -> (pinView.pinContainer.getChildAt(i) as EditText).setText(digit.toString()) }
            pinView.submitButton.performClick()
        }
        // A wrong PIN shows the wrong_pin message, and the tile keeps its age label.
        enter("9999")
        TestSupport.waitFor { pinView.errorMessage.text.toString() == activity.getString(R.string.wrong_pin) }
        assertEquals(View.VISIBLE, (child(movies, 304).binding as MovieChildItemBinding).ageText.visibility)
        // The right PIN hides the PIN view, and the tile's age label then goes.
        enter("1234")
        TestSupport.waitFor { pinView.visibility != View.VISIBLE }
        TestSupport.waitFor { (child(movies, 304).binding as MovieChildItemBinding).ageText.visibility == View.GONE }
    }

    @Test
    fun backTwiceExits() {
        start()
        // The first back shows the custom toast and keeps the activity open.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(activity.getString(R.string.back_button), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastMessage).text)
        assertFalse(activity.isFinishing)
        // A second back finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
