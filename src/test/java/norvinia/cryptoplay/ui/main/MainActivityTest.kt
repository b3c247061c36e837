/*
 * Drives MainActivity under Robolectric after a full sign-in against the local BackendServer. It
 * covers the toolbar and bottom navigation, search, the advert and promoted carousels, the debug
 * overlay, back navigation and the cast button. Each test calls start, which signs in through
 * TestSupport, can edit the stored server UI or modules, and installs a fragment factory that
 * swaps unbuildable fragments for an empty Page before the activity is created. The PlayServices
 * shadow supplies Play services availability from a static status that tests must restore. Tests
 * observe network calls through the backend's recorded request paths and timed behaviour by
 * advancing the main looper with idle.
 */
package norvinia.cryptoplay.ui.main

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import norvinia.cryptoplay.R
import norvinia.cryptoplay.PlayServices
import norvinia.cryptoplay.TestSupport
import norvinia.cryptoplay.data.network.model.ModulesResponse
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.movie.MovieFragment
import norvinia.cryptoplay.ui.movie.MovieFragmentWrapper
import norvinia.cryptoplay.ui.movie.moviepromotedcarousel.MoviePromotedCarousel
import norvinia.cryptoplay.ui.movie.moviepromotedcarousel.MoviePromotedCarouselAdapter
import norvinia.cryptoplay.ui.player.PlayerActivity
import com.google.android.gms.common.ConnectionResult
import norvinia.cryptoplay.utility.PlaybackState
import norvinia.cryptoplay.utility.debugUtility.DebugOption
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

/** The main screen's jobs, from a signed-in MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common.GoogleApiAvailability"])
class MainActivityTest {
    /**
     * The backend lives for the whole class, so every test here talks to one server instance.
     */
    companion object {
        @JvmStatic @BeforeClass fun up() = TestSupport.startBackend()
        @JvmStatic @AfterClass fun down() = TestSupport.stopBackend()
    }

    /** A page whose fragment class is not built yet shows as an empty page. */
    class Page : Fragment()

    /** Signed in as sign-on leaves it (build value, server UI and modules stored), then Main. */
    private fun start(modules: ModulesResponse? = null, ui: UiResponse.() -> Unit = {}): MainActivity {
        val dm = TestSupport.signInMain()
        // The ui lambda edits the stored UiResponse in place before it is saved again, so a test
        // can change a field such as defaultChromecastHidden before the activity reads it.
        dm.setUiResponse(dm.getUiResponse().apply(ui))
        // Null keeps the modules that signInMain already saved from the server.
        if (modules != null) dm.saveModules(modules)
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // The factory is installed before setup, because setup runs onCreate, which is where the
        // navigation host first instantiates its fragments.
        controller.get().supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(loader: ClassLoader, name: String) =
                try { super.instantiate(loader, name) } catch (e: Fragment.InstantiationException) { Page() }
        }
        return controller.setup().get()
    }
    /**
     * The path of each request the backend recorded, used to check which calls the screen made.
     */
    private fun paths() = TestSupport.backend.requests().map { it["path"] }
    /**
     * Runs the main-looper tasks that fall due within ms of simulated time; 0 runs only what is
     * already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun MainActivity.navController() = Navigation.findNavController(this, R.id.fragmentContainer)
    private fun MainActivity.started(): Intent? = shadowOf(this).nextStartedActivity

    @Test
    fun chromeFromStoredLanguageServerUiAndModules() {
        TestSupport.dataManager.setLanguage("sv")
        val activity = start(ModulesResponse().apply { vod = false; tv = true; npvr = false })
        // Starting the activity applies the stored language to the default Locale, which is why
        // the test sets English back at the end for later tests.
        assertEquals("sv", Locale.getDefault().language)
        assertEquals("CryptoPLAY Stand-in", activity.toolbar_title.text.toString())
        val ui = activity.mPresenter.getUiResponse()
        // The status bar takes the server UI's top bar colour, parsed from its hex string.
        assertEquals(Color.parseColor(ui.defaultHexColorTopbarBackgroundColor), activity.window.statusBarColor)
        val menu = activity.bottom_navigation.menu
        val items = (0 until menu.size()).map { menu.getItem(it).itemId }
        // With vod and npvr switched off in the modules, only the home, EPG and settings items
        // remain, in that order.
        assertEquals(listOf(R.id.main_navigation, R.id.epgFragment, R.id.settingsFragment), items)
        // The items are walked in reverse so the walk ends on home; the home item opens the nested
        // main_navigation graph, whose current destination is homeFragment, hence the id swap
        // below.
        for (item in items.reversed()) {
            activity.bottom_navigation.selectedItemId = item
            idle()
            val page = if (item == R.id.main_navigation) R.id.homeFragment else item
            assertEquals(page, activity.navController().currentDestination!!.id)
        }
        Locale.setDefault(Locale.ENGLISH)
    }

    @Test
    fun searchFindsThenCloses() {
        val activity = start()
        activity.ivSearchIcon.performClick()
        assertEquals(View.VISIBLE, activity.etSearch.visibility)
        // Two texts typed in quick succession: search waits for input to settle, so nothing is
        // requested yet and only the last text, sport, is sent.
        activity.etSearch.setText("spo")
        activity.etSearch.setText("sport")
        assertTrue(paths().none { it == "assets/search" })
        // 500 ms of looper time lets the input delay run out, so the search request goes out.
        idle(500)
        TestSupport.waitFor { activity.adapter.itemCount == 2 }
        assertEquals(listOf("sport"), TestSupport.backend.requests().filter { it["path"] == "assets/search" }.map { it["title"] })
        assertEquals(View.VISIBLE, activity.rvSearchResults.visibility)
        idle(3000) // past the adapter's tap debounce
        activity.rvSearchResults.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        var player: Intent? = null
        // nextStartedActivity removes the intent it returns, so the also keeps hold of it; a
        // second call would return the next one.
        TestSupport.waitFor { activity.started()?.also { player = it } != null }
        assertEquals(PlayerActivity::class.java.name, player!!.component!!.className)
        assertEquals(102, player!!.getIntExtra("channelId", -1))

        activity.etSearch.setText("northern")
        idle(500)
        TestSupport.waitFor { activity.adapter.itemCount == 2 }
        idle(3000)
        activity.rvSearchResults.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // A VOD result does not start the player; it fetches vod/301 and opens a dialog instead.
        TestSupport.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(paths().contains("vod/301"))

        // A second tap on the search icon closes search: the field and results hide and the title
        // shows again.
        activity.ivSearchIcon.performClick()
        idle(1000)
        assertEquals(View.GONE, activity.etSearch.visibility)
        assertEquals(View.VISIBLE, activity.toolbar_title.visibility)
        assertEquals(View.GONE, activity.rvSearchResults.visibility)
    }

    @Test
    fun showcaseCarouselScrollsAndOpensAdverts() {
        val activity = start()
        val carousel = activity.advertCarousel
        // Waits until the four adverts in the backend data are bound.
        TestSupport.waitFor { carousel.adapter?.itemCount == 4 }
        assertEquals(View.VISIBLE, activity.expandedToolBarContent.visibility)
        val layout = carousel.layoutManager as LinearLayoutManager
        idle()
        assertEquals(0, layout.findFirstVisibleItemPosition())
        // 12 s of looper time with no input moves the carousel on by one item by itself.
        idle(12_000)
        assertEquals(1, layout.findFirstVisibleItemPosition())
        // Scrolled back first, because findViewHolderForAdapterPosition returns null for an item
        // with no laid-out view.
        carousel.scrollToPosition(0); idle()
        carousel.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A link advert opens an ACTION_VIEW intent on the backend's page/offer URL; the channel
        // advert at position 2 fetches tvChannels/102 and then starts the player.
        val link = activity.started()!!
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(TestSupport.backend.baseUrl() + "page/offer", link.dataString)
        carousel.scrollToPosition(2); idle()
        carousel.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        var player: Intent? = null
        TestSupport.waitFor { activity.started()?.also { player = it } != null }
        assertTrue(paths().contains("tvChannels/102"))
        assertEquals(102, player!!.getIntExtra("channelId", -1))
    }

    @Test
    fun promotedMovieCarouselFillsAndScrolls() {
        val activity = start()
        val carousel = activity.findViewById<MoviePromotedCarousel>(R.id.movie_promoted_carousel)
        val dm = TestSupport.dataManager
        // The promoted rows are fetched here and passed to setUpPromos with a fresh adapter, so
        // the carousel is tested without the home page's own loading.
        val promoted = dm.getVodByCategoryId(10, dm.getDecryptedCertificate()).blockingGet().rows!!
        carousel.adapter = MoviePromotedCarouselAdapter(activity, activity.mParentalControlProvider)
        carousel.setUpPromos(promoted, MovieFragmentWrapper(MovieFragment()), activity.mPresenter.getUiResponse())
        assertEquals(View.VISIBLE, carousel.visibility)
        assertEquals(promoted.size, carousel.adapter!!.itemCount)
        // The page indicator's active colour comes from the server UI's main colour.
        assertEquals(Color.parseColor(activity.mPresenter.getUiResponse().defaultHexColorMainColor), carousel.itemDecoration.activeColor)
        idle(12_000)
        assertEquals(1, (carousel.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun debugOverlayShowsTheSelectedOption() {
        val activity = start()
        // Its createView adds a TextView reading webp to the box, and the assertion below reads it
        // back as the box's first child.
        val option = object : DebugOption("WebP Option", listOf(3), true) {
            override fun createView(activity: Activity, viewHolder: FrameLayout) =
                TextView(activity).apply { text = "webp"; viewHolder.addView(this) }
        }
        activity.mDebugUtility.debugEnabled.value = true
        activity.mDebugUtility.selectDebugOption(option)
        val box = activity.findViewById<FrameLayout>(R.id.fragment_debug_option)
        assertEquals(View.VISIBLE, box.visibility)
        assertEquals("webp", (box.getChildAt(0) as TextView).text.toString())
        // Selecting this option also sets the global PlaybackState.isEnabled, and deselecting it
        // clears the flag, so the test sets it back to true at the end for other tests.
        assertTrue(PlaybackState.isEnabled)
        option.selected = false
        activity.mDebugUtility.selectDebugOption(option)
        assertEquals(View.GONE, box.visibility)
        assertFalse(PlaybackState.isEnabled)
        PlaybackState.isEnabled = true
    }

    @Test
    fun detailViewOpensAndBackReturnsHome() {
        val activity = start()
        activity.navController().navigate(R.id.detailvideo)
        idle()
        assertEquals("test str", activity.findViewById<TextView>(R.id.detail_text).text.toString())
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.homeFragment, activity.navController().currentDestination!!.id)
        // Back from the detail view goes through a registered callback, which shows this toast as
        // well as returning to home.
        assertEquals("Callback Back button pressed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun castButtonOnlyWithPlayServices() {
        val shown: UiResponse.() -> Unit = { defaultChromecastHidden = false }
        // Even when the server UI shows the cast button, it stays GONE while PlayServices reports
        // SERVICE_MISSING.
        assertEquals(View.GONE, start(ui = shown).findViewById<View>(R.id.media_route_menu_item).visibility)
        PlayServices.status = ConnectionResult.SUCCESS
        // The finally restores the static status, so later tests see Play services missing again.
        try {
            assertEquals(View.VISIBLE, start(ui = shown).findViewById<View>(R.id.media_route_menu_item).visibility)
        } finally { PlayServices.status = ConnectionResult.SERVICE_MISSING }
    }
}
