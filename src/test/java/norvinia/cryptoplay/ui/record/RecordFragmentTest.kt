/*
 * Drives the recordings tab of the main screen under Robolectric against a local backend that is
 * restarted before each test, because cancelling a recording changes the server's data. `open()`
 * signs a user in, switches the bottom navigation to recordings and waits for the fragment.
 * `card()` waits for the first item and lays out the list by hand so a card view exists. The tests
 * check a card's title, badge, duration, the quota text and the empty state. They also check the
 * presenter's countdown text, that repeated binds keep one parental-control observer, and that the
 * popup's record button cancels the recording on the server.
 */
package norvinia.cryptoplay.ui.record

import android.os.Looper
import android.view.View
import android.widget.TextView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.TestSupport
import norvinia.cryptoplay.ui.main.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** The recordings tab against the backend: the recorded catch-up events as cards, the quota, the empty list, cancelling. */
@RunWith(RobolectricTestRunner::class)
class RecordFragmentTest {
    /**
     * These hooks start and stop the server around the class. `freshBackend` additionally restarts
     * it before each test.
     */
    companion object {
        @JvmStatic @BeforeClass fun up() = TestSupport.startBackend()
        @JvmStatic @AfterClass fun down() = TestSupport.stopBackend()
    }

    /** Each test starts from the backend's own data (cancelling changes it). */
    @Before fun freshBackend() { TestSupport.stopBackend(); TestSupport.startBackend() }

    /** Signs [user] in, then shows the recordings tab in the main screen. */
    private fun open(user: String): RecordFragment {
        TestSupport.signInMain(user)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the bottom-navigation item makes the main screen's host navigate to the
        // recordings page.
        activity.bottom_navigation.selectedItemId = R.id.recordFragment
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        // Navigation completes asynchronously, so the test waits until the host's primary child is
        // the recordings fragment.
        TestSupport.waitFor { host.childFragmentManager.primaryNavigationFragment is RecordFragment }
        return host.childFragmentManager.primaryNavigationFragment as RecordFragment
    }

    private fun card(fragment: RecordFragment): View {
        TestSupport.waitFor { fragment.rvRecordList.adapter!!.itemCount > 0 }
        // Zero specs measure UNSPECIFIED, so rows take their natural size. The layout then gives
        // them a 1080×1920 box and attaches at least the first card.
        fragment.rvRecordList.measure(0, 0)
        fragment.rvRecordList.layout(0, 0, 1080, 1920)
        return fragment.rvRecordList.getChildAt(0)
    }

    @Test
    fun listsTheRecordedEventsAndTheQuota() {
        val fragment = open("demo")
        val card = card(fragment)
        // The demo user has exactly one recorded event.
        assertEquals(1, fragment.rvRecordList.adapter!!.itemCount)
        assertEquals("Football: Evening Match", card.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.recorded_badge).visibility)
        assertEquals("2h 30m", card.findViewById<TextView>(R.id.tv_duration).text.toString())
        // bound again, before its preview is laid out and after, the card keeps one parental-control observer
        val observers = TestSupport.stateObservers()
        repeat(2) { fragment.mRecordParentItemAdapter.notifyDataSetChanged(); card(fragment) }
        card.findViewById<View>(R.id.iv_preview).requestLayout(); card(fragment)
        fragment.mRecordParentItemAdapter.onBindViewHolder(fragment.rvRecordList.getChildViewHolder(card(fragment)) as norvinia.cryptoplay.ui.base.BaseViewHolder, 0)
        assertEquals(observers, TestSupport.stateObservers())
        // The quota arrives separately from the list, so the test waits for its text to show.
        TestSupport.waitFor { fragment.npvrQuotaText.visibility == View.VISIBLE }
        assertEquals("Recording quota: 10%", fragment.npvrQuotaText.text.toString())
        assertEquals(View.GONE, fragment.recordNoData.visibility)
        // A future event's countdown: whole days, or hours and minutes under a day
        assertEquals("Available in 1 days", fragment.getPresenter().getAvailableString(90_000))
        // 7500 seconds is under a day: 7500 / 3600 = 2 hours, and the remaining 300 / 60 = 5
        // minutes.
        assertEquals("Available in 2 hours 5 mins", fragment.getPresenter().getAvailableString(7_500))
    }

    @Test
    fun anEmptyListShowsTheEmptyText() {
        // The "family" user has no recordings, so only the empty text appears.
        val fragment = open("family")
        TestSupport.waitFor { fragment.recordNoData.visibility == View.VISIBLE }
        assertEquals(0, fragment.rvRecordList.adapter!!.itemCount)
    }

    @Test
    fun aCardTapOpensTheDetailPopupWhoseRecordButtonCancelsTheRecording() {
        val fragment = open("demo")
        val card = card(fragment)
        // The test waits for the quota to load so the later change to 0% is a real update.
        TestSupport.waitFor { fragment.npvrQuotaText.text.endsWith("10%") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))   // past the cards' 3 s click debounce
        card.performClick()
        // The tapped card opens an AlertDialog, read back through Robolectric's shadow.
        val popup = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(popup.isShowing)
        assertEquals("Football: Evening Match", popup.findViewById<TextView>(R.id.textPopupItemTitle).text.toString())
        popup.findViewById<View>(R.id.buttonPopupItemRecord).performClick()
        TestSupport.waitFor { fragment.rvRecordList.adapter!!.itemCount == 0 }
        // The server itself no longer holds any recording for demo, not just the on-screen list.
        assertEquals(emptySet<Int>(), TestSupport.backend.recordings("demo"))
        // The quota is refreshed after cancelling and falls to 0%.
        TestSupport.waitFor { fragment.npvrQuotaText.text.toString() == "Recording quota: 0%" }
    }
}
