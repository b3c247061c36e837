/*
 * Drives the movies tab of the main screen under Robolectric against a local backend whose data
 * gains 45 extra movies in category 11, so that category needs two pages. Each test signs in,
 * removes the home page, and mounts a fresh NavHostFragment that starts at the movies destination.
 * Requests are then counted from the `seen` mark. The tests lay out recycler views by hand to
 * reach their holders, tap cells and popup buttons, and read the Intent that starts the player.
 * Several tests compare `TestSupport.stateObservers()` before and after repeated binds to show
 * that rebinding does not add parental-control observers.
 */
package norvinia.cryptoplay.ui.movie

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.gson.JsonParser
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import norvinia.cryptoplay.R
import norvinia.cryptoplay.TestSupport
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.ui.player.PlayerActivity
import norvinia.cryptoplay.utility.parentalControl.PinCodeView
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** The movies tab on the main screen, signed in as demo against the backend stand-in; "Movies" gets 45 more, so its list takes two pages. */
@RunWith(RobolectricTestRunner::class)
class MovieFragmentTest {
    /**
     * Class-wide setup: one backend serves every test in this class, built from the base data plus
     * the generated movies.
     */
    companion object {
        @JvmStatic @BeforeClass fun up() {
            TestSupport.startBackend()
            TestSupport.stopBackend()
            // The base JSON is loaded as a mutable object so its "vod" array can be extended
            // before it is served.
            val data = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject
            // Adds ids 700 to 744, titled "Extra 0" to "Extra 44", all in category 11 and with no
            // year or episode fields. The later year test relies on "Extra 0" lacking those
            // fields.
            for (i in 0 until 45) data.getAsJsonArray("vod").add(JsonParser.parseString("""{"id": ${700 + i}, "title": "Extra $i", "categories": [11]}"""))
            // The extended data is written under target/ and the server is started on that file.
            // `TestSupport.backend` then points every helper at this server.
            TestSupport.backend = BackendServer.start(0, File("target/movie-data.json").apply { writeText(data.toString()) }.toPath())
        }
        @JvmStatic @AfterClass fun down() = TestSupport.stopBackend()
    }

    /**
     * These are set by `open()` and are only valid after it runs in the current test.
     */
    private lateinit var activity: MainActivity
    private lateinit var movies: MovieFragment
    private lateinit var host: NavHostFragment
    /**
     * The backend request count at the moment the tab opens. `requests()` skips everything before
     * it, so home-page traffic is ignored.
     */
    private var seen = 0

    /**
     * The first test installs a TestScheduler for io. Without this reset, later tests would queue
     * io work on a scheduler nobody triggers.
     */
    @After fun resetRx() = RxJavaPlugins.reset()

    /** The main screen's views the tab uses, and the tab on it. */
    private fun open() {
        TestSupport.signInMain()
        // `setup()` takes the activity through create, start and resume, so its fragment container
        // exists before the transactions below.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the home page leaves (its queued calls go with it); a host of the app's pages opens at the movies tab
        activity.supportFragmentManager.run { beginTransaction().remove(findFragmentById(R.id.fragmentContainer)!!).commitNow() }
        // Taken after the home page is removed, so only calls made by the movies tab and later
        // pages are counted.
        seen = TestSupport.backend.requests().size
        host = NavHostFragment()
        // `commitNow` is used so the host is attached and its navController usable on the next
        // line. It is marked primary so `page()` can read its child manager's primary fragment.
        activity.supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, host).setPrimaryNavigationFragment(host).commitNow()
        // The app's graph is inflated and its start destination changed before it is set, so the
        // first page shown is the movies fragment.
        host.navController.graph = host.navController.navInflater.inflate(R.xml.main_navigation).apply { setStartDestination(R.id.movieFragment) }
        TestSupport.waitFor { page() is MovieFragment }
        movies = page() as MovieFragment
    }

    /**
     * The destination currently shown by the host, or null before navigation settles.
     */
    private fun page() = host.childFragmentManager.primaryNavigationFragment

    /**
     * Each recorded request is a map of its fields. Only requests after `seen` that hit the given
     * path are kept.
     */
    private fun requests(path: String) = TestSupport.backend.requests().drop(seen).filter { it["path"] == path }
    private fun titles(items: List<HomeChildItem>?) = items!!.map { it.title }
    /**
     * The raw numbers carry no mode bits, so they measure as UNSPECIFIED and children take their
     * natural size. The layout call then gives the view a 1080×1920 box so holders get attached.
     */
    private fun RecyclerView.layOut() { measure(1080, 1920); layout(0, 0, 1080, 1920) }
    /**
     * True only once all three category rows exist and each one's rows list is non-empty, meaning
     * every per-category vod reply has arrived.
     */
    private fun rowsLoaded() = movies.mMovieParentItemAdapter.itemCount == 3 &&
        (0 until 3).all { (movies.mMovieParentItemAdapter.items[it] as norvinia.cryptoplay.data.network.model.CategoryDetailResponse).rows!!.isNotEmpty() }

    /** Taps the promoted movie [title]: its detail popup opens. */
    private fun tapPromoted(title: String): android.app.AlertDialog {
        // Finds the cell for the title and scrolls it into view. If the title is absent, the index
        // is -1 and the `!!` below throws.
        val carousel = movies.moviepromoCarousel
        val position = movies.moviePromotedCarouselAdapter.items.indexOfFirst { it.title == title }
        carousel.scrollToPosition(position); carousel.layOut()
        carousel.layoutManager!!.findViewByPosition(position)!!.findViewById<View>(R.id.promo_item_layout).performClick()
        // The popup utility keeps the tapped item, so its title confirms that the right movie
        // opened.
        assertEquals(title, activity.popupUtility.p_item.title)
        return activity.popupUtility.mydialog
    }

    /**
     * Robolectric's `nextStartedActivity` removes the intent it returns, so each call reads the
     * next launch and checks it targets the player.
     */
    private fun playerIntent() = shadowOf(activity).nextStartedActivity.also { assertEquals(PlayerActivity::class.java.name, it.component!!.className) }

    @Test
    fun categoryRowsShowPlaceholdersUntilTheirMoviesArriveAndPromotedFeedTheCarousel() {
        val io = TestScheduler()
        // With io on a TestScheduler, nothing runs until `triggerActions`. This lets the test stop
        // after the category list arrives but before any row's movies do.
        RxJavaPlugins.setIoSchedulerHandler { io }
        open()
        TestSupport.waitFor { io.triggerActions(); movies.mMovieParentItemAdapter.itemCount == 3 }
        // The tab makes exactly one categories call, asking for asset type "3".
        assertEquals("3", requests("assets/categories").single()["assetType"])
        movies.rvMovieList.layOut()
        val row = movies.rvMovieList.findViewHolderForAdapterPosition(0) as MovieCategoryRowHolder
        assertEquals("Promoted", row.movieParentItem.title)
        row.recyclerView.layOut()
        // View type 1 marks the placeholder cells shown while a row's movies are still loading.
        assertEquals(1, row.recyclerView.adapter!!.getItemViewType(0)) // a placeholder cell
        assertTrue(row.recyclerView.getChildViewHolder(row.recyclerView.getChildAt(0)) !is MovieItemViewHolder)

        TestSupport.waitFor { io.triggerActions(); rowsLoaded() }
        // One vod request per category, for 10, 11 and 12. They are sorted because the replies may
        // complete in any order.
        assertEquals(listOf("10", "11", "12"), requests("vod").map { it["assetCategoryId"]!! }.sorted())
        assertEquals(listOf("Northern Lights", "Ocean Deep"), titles(movies.mMovieParentItemAdapter.findCategoryByTitle("Documentaries").rows))
        movies.rvMovieList.layOut()
        row.recyclerView.layOut()
        // Once data arrives, the first cell switches to view type 0, the real movie cell.
        assertEquals(0, row.recyclerView.adapter!!.getItemViewType(0))
        assertEquals(View.GONE, movies.tvNoData.visibility)

        val carousel = movies.moviepromoCarousel
        assertEquals(View.VISIBLE, movies.expandedToolBarmovipromoContent.visibility)
        assertEquals(listOf("Northern Lights", "The Long Voyage", "Midnight Heist"), titles(movies.moviePromotedCarouselAdapter.items))
        carousel.layOut()
        // After 12 s of main-looper time, the carousel has moved on by itself, so a later item is
        // visible.
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS)
        carousel.layOut()
        assertTrue((carousel.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() > 0)
        // bound again and again, the cells and the rows' movies keep one parental-control observer each
        val rebind = { carousel.adapter!!.notifyDataSetChanged(); movies.rvMovieList.adapter!!.notifyDataSetChanged(); carousel.layOut(); movies.rvMovieList.layOut() }
        rebind()
        // Taken after one rebind, so registrations from the first bind are included. Three further
        // rebinds must leave the count unchanged.
        val observers = TestSupport.stateObservers()
        repeat(3) { rebind() }
        assertEquals(observers, TestSupport.stateObservers())
    }

    @Test
    fun aPromotedMovieOpensItsDetailsAndResumesInThePlayer() {
        open()
        TestSupport.waitFor { rowsLoaded() }
        // The item is read before the tap so its `elapsedTime` can be compared with the intent
        // extras.
        val voyage = movies.moviePromotedCarouselAdapter.items.first { it.title == "The Long Voyage" }
        tapPromoted("The Long Voyage").findViewById<Button>(R.id.buttonPopupItemResume).performClick()
        val intent = playerIntent()
        assertEquals(302, intent.getIntExtra("vodId", -1))
        assertTrue(voyage.elapsedTime > 0)
        // The resume position is sent as `elapsedTime` × 1000, for example 95 becomes 95000.
        assertEquals(voyage.elapsedTime * 1000, intent.getIntExtra("continueWatching", -1))
        // No PIN was entered for this movie, so the player is told parental control still applies.
        assertEquals(false, intent.getBooleanExtra("parentalControlDisabled", true))
    }

    @Test
    fun anAgeRestrictedMovieStaysLockedUntilThePin() {
        open()
        TestSupport.waitFor { rowsLoaded() }
        // The movie is age-restricted, so its carousel item is blurred before any PIN is given.
        assertTrue(movies.moviePromotedCarouselAdapter.items.first { it.title == "Midnight Heist" }.shouldShowBlur())
        val popup = tapPromoted("Midnight Heist")
        val pinView = popup.findViewById<PinCodeView>(R.id.viewPinCode)
        val main = popup.findViewById<View>(R.id.layoutPopupItemMain)
        // While the PIN view is shown, the popup's main content stays invisible.
        assertEquals(View.INVISIBLE, main.visibility)
        "1234".forEachIndexed { i, digit -> (pinView.pinContainer.getChildAt(i) as EditText).setText(digit.toString()) }
        pinView.submitButton.performClick()
        // The unlock is not immediate, so the test waits for the main content to appear.
        TestSupport.waitFor { main.visibility == View.VISIBLE }
        popup.findViewById<Button>(R.id.buttonPopupItemResume).performClick()
        val intent = playerIntent()
        assertEquals(304, intent.getIntExtra("vodId", -1))
        // After a correct PIN, the player is told parental control is lifted for this playback.
        assertEquals(true, intent.getBooleanExtra("parentalControlDisabled", false))
    }

    @Test
    fun allOpensThePagedCategoryListAndBackReturns() {
        open()
        TestSupport.waitFor { rowsLoaded() }
        movies.rvMovieList.layOut()
        // The mark is moved so `requests("vod")` counts only the category list's paging calls.
        seen = TestSupport.backend.requests().size
        (movies.rvMovieList.findViewHolderForAdapterPosition(1) as MovieCategoryRowHolder).itemView.findViewById<View>(R.id.btnAllCategory).performClick()
        TestSupport.waitFor { page() is MovieCategoryFragment }
        val list = page() as MovieCategoryFragment
        assertEquals("Movies", activity.findViewById<TextView>(R.id.txt_toolbar_title).text.toString())
        // The first page holds 40 movies.
        TestSupport.waitFor { list.adapter.items.size == 40 }
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        // EXACTLY specs fix the list to screen height, unlike `layOut()`. Only the visible rows
        // are created, so the list can actually scroll.
        list.rvMovieCategoryList.run { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
        list.rvMovieCategoryList.scrollBy(0, 100000)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)  // the next page is asked for a moment after the scroll
        TestSupport.waitFor { list.adapter.endReached }
        // 49 = 40 from the first page plus the 9 remaining. This is category 11's 4 base movies
        // plus the 45 added ones.
        assertEquals(49, list.adapter.items.size)
        // Paging asks for limit 40 at offset 0, then limit 20 at offset 40.
        assertEquals(listOf("11 40 0", "11 20 40"), requests("vod").map { "${it["assetCategoryId"]} ${it["limit"]} ${it["offset"]}" })
        // Back pops the category list and returns to the movies tab.
        activity.onBackPressedDispatcher.onBackPressed()
        TestSupport.waitFor { page() is MovieFragment }
    }

    @Test
    fun aReusedCategoryRowShowsTheNextMoviesYearAndEpisode() {
        open()
        TestSupport.waitFor { rowsLoaded() }
        movies.rvMovieList.layOut()
        (movies.rvMovieList.findViewHolderForAdapterPosition(1) as MovieCategoryRowHolder).itemView.findViewById<View>(R.id.btnAllCategory).performClick()
        TestSupport.waitFor { page() is MovieCategoryFragment }
        val list = page() as MovieCategoryFragment
        TestSupport.waitFor { list.adapter.items.size == 40 }
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        list.rvMovieCategoryList.run { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
        // one row first shows a movie with no year or episode, then is reused for the series episode
        val holder = list.rvMovieCategoryList.findViewHolderForAdapterPosition(0)!!
        val observers = TestSupport.stateObservers()
        // "Extra 0" has no year, so the year view must be hidden.
        list.adapter.onBindViewHolder(holder, list.adapter.items.indexOfFirst { it.title == "Extra 0" })
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.release_year).visibility)
        // Binding the same holder to an episode must show both the year and the season/episode
        // line that the previous bind hid.
        list.adapter.onBindViewHolder(holder, list.adapter.items.indexOfFirst { it.title == "Mountain Rescue" })
        val year = holder.itemView.findViewById<TextView>(R.id.release_year)
        assertEquals(View.VISIBLE, year.visibility)
        assertEquals("2023", year.text.toString())
        val seasonEpisode = holder.itemView.findViewById<TextView>(R.id.season_episode)
        assertEquals(View.VISIBLE, seasonEpisode.visibility)
        assertEquals("S:1 E:1", seasonEpisode.text.toString())
        assertEquals(observers, TestSupport.stateObservers()) // the row replaced its parental-control observer
    }
}
