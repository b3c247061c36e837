/*
 * Tests the settings page inside a MainActivity whose content view is swapped for a bare toolbar
 * and fragment container, so the fragment is added directly rather than through navigation. open
 * signs a user in, stores parental level 12, builds the activity and waits until both info calls
 * have wired up the help button and the version text. Tests cover the greeting and links, copying
 * the version, turning on debug mode, language choices, logout, and parental level and timer
 * changes behind a PIN. One test drives the relock timer with an Rx TestScheduler. RxJavaPlugins
 * is reset after each test so a replaced scheduler does not carry over.
 */
package norvinia.cryptoplay.ui.settings

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import norvinia.cryptoplay.R
import norvinia.cryptoplay.TestSupport
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.ui.signon.SignOnActivity
import norvinia.cryptoplay.utility.debugUtility.ParentalControlOption
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlTimerState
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The settings page on the main screen, signed in against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    companion object {
        @JvmStatic @BeforeClass fun up() = TestSupport.startBackend()
        @JvmStatic @AfterClass fun down() = TestSupport.stopBackend()
    }

    private lateinit var activity: MainActivity
    private lateinit var fragment: SettingsFragment

    /**
     * Removes the new-thread scheduler handler that the timer test installs; otherwise later tests
     * would get a TestScheduler that never advances.
     */
    @After fun resetRx() = RxJavaPlugins.reset()

    /** Signs [user] in, then shows the settings page in the main screen and waits for both info calls. */
    private fun open(user: String) {
        val dataManager = TestSupport.signInMain(user)
        // Level 12 is the baseline that the PIN tests compare against.
        dataManager.saveParentalLevel(12)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The activity's layout is replaced by one holding only the toolbarMain and
        // fragmentContainer ids, so the settings fragment is the only fragment in the container.
        activity.setContentView(FrameLayout(activity).apply {
            addView(Toolbar(activity).apply { id = R.id.toolbarMain })
            addView(FrameLayout(activity).apply { id = R.id.fragmentContainer })
        })
        fragment = SettingsFragment()
        // commitNow adds the fragment synchronously, so its views exist before waitFor starts.
        activity.supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commitNow()
        // These listeners are set once the info calls return, so waiting on them waits for both
        // calls.
        TestSupport.waitFor { fragment.btnHelp.hasOnClickListeners() && fragment.tvAppVersion.hasOnClickListeners() }
    }

    private fun text(id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()
    private fun lastDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    private fun startedActivity() = shadowOf(activity).nextStartedActivity

    @Test
    fun pageGreetsTheUserShowsServerAndVersionAndOpensLinksAndSubscriptions() {
        open("demo")
        assertEquals("Welcome, demo", text(R.id.textview_username))
        assertEquals("Server: ${TestSupport.backend.baseUrl()}", text(R.id.textview_custom_url))
        assertEquals("App version: 1.4.4-LigaT-133", text(R.id.textview_appversion))
        // The settings page hides the main toolbar.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.toolbarMain).visibility)

        fragment.btnHelp.performClick()
        assertEquals("${TestSupport.backend.baseUrl()}page/help", startedActivity().dataString)
        fragment.btnPrivacyPolicy.performClick()
        startedActivity().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("${TestSupport.backend.baseUrl()}page/privacy", it.dataString) }
        fragment.btnSubs.performClick()
        // The subscriptions dialog lists the modules, one per line.
        assertEquals("tv\nvod\nnpvr", lastDialog().findViewById<TextView>(R.id.textPopupItemTitle).text.toString())
    }

    @Test
    fun longPressCopiesTheVersionAndSevenTapsTurnDebugModeOn() {
        open("family")
        // A long press copies the full version text to the clipboard.
        fragment.tvAppVersion.performLongClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("App version: 1.4.4-LigaT-133", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Six taps leave debug mode off, and the toast names the one tap still needed; the seventh
        // tap turns it on.
        repeat(6) { fragment.tvAppVersion.performClick() }
        assertEquals(false, fragment.mDebugUtility.debugEnabled.value)
        assertEquals("Tap 1 time to enable debugMode", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastMessage).text)
        fragment.tvAppVersion.performClick()
        assertEquals(true, fragment.mDebugUtility.debugEnabled.value)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.settings_tv_debugHeader).visibility)
        // developer level 1 sees the video overlay only; switching it on selects it
        val options = lastDialog().findViewById<android.widget.LinearLayout>(R.id.layoutPopupDebugToolsContainer)
        assertEquals(1, options.childCount)
        assertEquals("VideoDebug Overlay", options.getChildAt(0).findViewById<TextView>(R.id.textPopupDebugToolName).text)
        // Toggling the only option makes it the selected option with selected set to true.
        options.getChildAt(0).findViewById<View>(R.id.viewPopupDebugToggle).performClick()
        assertEquals("VideoDebug Overlay", fragment.mDebugUtility.selectedOption.value!!.title)
        assertTrue(fragment.mDebugUtility.selectedOption.value!!.selected)
        val box = FrameLayout(activity).also { fragment.mDebugUtility.selectedOption.value!!.createView(activity, it) }
        assertEquals("test mk", box.findViewById<TextView>(R.id.text1).text)
    }

    /** Opens the language dialog's [category] row and picks [option] from its list. */
    private fun pickLanguage(category: Int, option: String) {
        fragment.btnSelectLanguages.performClick()
        val categories = lastDialog().findViewById<ListView>(R.id.listPopupLanguageSelection)
        // The click goes to a view from adapter.getView, which carries the row's click handler; it
        // opens the options dialog, which becomes the latest alert dialog.
        categories.adapter.getView(category, null, categories).performClick()
        val options = lastDialog().findViewById<ListView>(R.id.lv_data)
        val labels = (0 until options.adapter.count).map { (options.adapter.getItem(it) as norvinia.cryptoplay.utility.LanguageOption).label }
        // The option is found by its label rather than its position, so the list's order does not
        // matter.
        options.adapter.getView(labels.indexOf(option), null, options).performClick()
    }

    @Test
    fun languagesAreSavedAndTheAppLanguageRestartsSignOn() {
        open("demo")
        val prefs = TestSupport.dataManager
        // Category 1 is audio and category 2 is subtitles; neither changes the app language, which
        // stays empty until category 0 is picked.
        pickLanguage(1, "sv")
        assertEquals("sv", prefs.getAudioLanguage())
        pickLanguage(2, "en")
        assertEquals("en", prefs.getSubtitleLanguage())
        assertEquals("", prefs.getLanguage())
        // Changing the app language restarts at SignOnActivity and finishes the main screen.
        pickLanguage(0, "sv")
        assertEquals("sv", prefs.getLanguage())
        assertEquals(SignOnActivity::class.java.name, startedActivity().component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun logoutClearsTheSessionAndReturnsToSignOn() {
        open("demo")
        fragment.requireView().findViewById<View>(R.id.button_logout).performClick()
        // Logout clears the stored certificate and sends the user back to sign-on.
        assertEquals("", TestSupport.dataManager.getDecryptedCertificate())
        assertEquals(SignOnActivity::class.java.name, startedActivity().component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun parentalLevelAndTimerChangeOnlyWithTheRightPin() {
        open("demo")
        val prefs = TestSupport.dataManager
        fragment.requireView().findViewById<View>(R.id.button_settings_update_parental_control).performClick()
        val dialog = lastDialog()
        val pinView = dialog.findViewById<PinCodeView>(R.id.viewParentalControlPin)
        fun enter(pin: String) {
            pin.forEachIndexed { i, digit -> (pinView.pinContainer.getChildAt(i) as EditText).setText(digit.toString()) }
            pinView.submitButton.performClick()
        }
        val levels = dialog.findViewById<Spinner>(R.id.spinnerUpdateParentalControlLevels)
        // Picks the spinner row whose item is 16, found by value rather than by position.
        levels.setSelection(levels.adapter.run { (0 until count).first { getItem(it) == 16 } })
        // A wrong PIN leaves the level at 12, but both attempts reach user/setParentalLevel with
        // the chosen level, as the request list shows.
        enter("9999")
        TestSupport.waitFor { pinView.errorMessage.text.toString() == activity.getString(R.string.wrong_pin) }
        assertEquals(12, prefs.getUserPcLevel())
        enter("1234")
        TestSupport.waitFor { prefs.getUserPcLevel() == 16 }
        val sent = TestSupport.backend.requests().filter { it["path"] == "user/setParentalLevel" }.map { it["pin"] to it["parentalLevel"] }
        assertEquals(listOf("9999" to "16", "1234" to "16"), sent)

        // the timer alone is checked with user/verifyPIN
        levels.setSelection(levels.adapter.run { (0 until count).first { getItem(it) == 16 } })
        // Timer row 1 gives a 300 s delay, which is stored and also applied to the provider's
        // delayConstant.
        dialog.findViewById<Spinner>(R.id.spinnerUpdateParentalControlTimer).setSelection(1)
        enter("1234")
        TestSupport.waitFor { prefs.getPcTimeoutDelay() == 300L }
        assertEquals(300L, (fragment.mParentalControlProvider as ParentalControlProvider).delayConstant)
    }

    @Test
    fun anUnlockShowsInTheDebugPanelAndRelocksWhenItsTimerRunsOut() {
        val clock = TestScheduler()
        // Every new-thread scheduler becomes this TestScheduler, so the unlock timer moves only
        // when the test advances the clock.
        RxJavaPlugins.setNewThreadSchedulerHandler { clock }
        open("demo")
        val provider = fragment.mParentalControlProvider as ParentalControlProvider
        val panel = FrameLayout(activity)
        fragment.mDebugUtility.options.filterIsInstance<ParentalControlOption>().single().createView(activity, panel)
        // Validating PIN 1234 for level 16 starts the unlock timer.
        provider.validatePin(1234, 16) {}
        TestSupport.waitFor { provider.isTimerActive() }
        assertEquals(16, TestSupport.dataManager.getPcUnlockedToLevel())
        assertTrue(panel.findViewById<TextView>(R.id.statusText).text.contains("Currently unlocked up to P-Level: 16"))

        clock.advanceTimeBy(899, TimeUnit.SECONDS)   // the default delay is 900 s
        assertTrue(provider.isTimerActive())
        // The 900th second ends the timer: the state becomes NOT_ACTIVE, the level returns to the
        // saved 12 and the stored unlock time reads -1.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        assertEquals(ParentalControlTimerState.NOT_ACTIVE, provider.getCurrentState().state)
        assertEquals(12, provider.getCurrentState().level)
        assertEquals(-1L, TestSupport.dataManager.getPcUnlockedAt())
        // The debug panel updates from the parental state it observes, so the test waits for it on
        // the main looper.
        TestSupport.waitFor { panel.findViewById<TextView>(R.id.statusText).text.contains("Currently unlocked up to P-Level: 12") }
    }
}
