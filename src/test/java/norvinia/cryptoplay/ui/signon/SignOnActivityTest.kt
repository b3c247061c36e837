/*
 * Robolectric tests that drive the sign-on activity against a local backend, which TestSupport
 * starts once for the whole class. After each action the tests check the backend's recorded
 * requests (paths(), logins()) and the app's data manager. Each test builds a fresh activity with
 * start(), and most first call pointAppAtBackend so the app talks to that backend. logIn fills the
 * three fields and advances the Robolectric clock by clickIntervalMs before clicking, so the
 * button's tap debounce does not swallow the click. Results that arrive asynchronously are awaited
 * with TestSupport.waitFor, not asserted at once.
 */
package norvinia.cryptoplay.ui.signon

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.TestSupport
import norvinia.cryptoplay.ui.main.MainActivity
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import timber.log.Timber
import java.time.Duration
import java.util.Locale

/** The sign-on screen's jobs, from the app's launcher activity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignOnActivityTest {
    companion object {
        /**
         * The backend runs for the whole class, so its request log builds up across tests; tests
         * count or slice requests against a value taken before they act instead of assuming an
         * empty log.
         */
        @JvmStatic @BeforeClass fun up() = TestSupport.startBackend()
        @JvmStatic @AfterClass fun down() = TestSupport.stopBackend()
    }

    private fun start() = Robolectric.buildActivity(SignOnActivity::class.java).setup().get()
    /**
     * Maps each recorded request to its "path" entry; the list includes requests made by earlier
     * tests in this class.
     */
    private fun paths() = TestSupport.backend.requests().map { it["path"] }
    /**
     * Blocks until the latest toast text matches, so a toast shown after a server reply is awaited
     * rather than checked too early.
     */
    private fun toastSoon(text: String) = TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == text }
    /**
     * Peeking leaves the intent queued, so repeated calls see the same started activity;
     * doubleTapOnSignInSendsOneLogin uses nextStartedActivity to consume it.
     */
    private fun started(activity: SignOnActivity): Intent? = shadowOf(activity).peekNextStartedActivity()
    /**
     * The cast assumes the background is a plain ColorDrawable; any other drawable type throws
     * ClassCastException here.
     */
    private fun background(view: View) = (view.background as ColorDrawable).color
    private fun SignOnActivity.logIn(user: String, password: String, url: String = TestSupport.backend.baseUrl()) {
        etUsername.setText(user); etPassword.setText(password); etCustomUrl.setText(url)
        ShadowSystemClock.advanceBy(Duration.ofMillis(clickIntervalMs))  // past the last tap's debounce
        btnLogin.performClick()
    }

    @Test
    fun languageAndThemeFromConfigThenFromServer() {
        // On a first start with no stored language, the default locale picks the app's language;
        // sv is expected to be kept, so it must be among the languages config.json allows.
        Locale.setDefault(Locale("sv"))
        val offline = start()  // Robolectric's network reports no internet: config.json's theme and logo
        assertEquals("sv", TestSupport.dataManager.getLanguage())
        assertEquals("sv", offline.resources.configuration.locales[0].language)
        assertEquals(Color.parseColor("#2e1a47"), background(offline.signOnBackground))
        assertEquals(View.GONE, offline.signOnWrapper.visibility)

        // Removing PREF_LANGUAGE makes the second start choose the language again from the new
        // default locale instead of reusing the stored sv; commit writes synchronously before
        // start runs.
        TestSupport.app.getSharedPreferences("cryptoplay_pref", 0).edit().remove("PREF_LANGUAGE").commit()
        Locale.setDefault(Locale("de"))  // not in config.json's languages
        TestSupport.pointAppAtBackend()
        val online = start()
        // de is not allowed, so the language falls back to en.
        assertEquals("en", TestSupport.dataManager.getLanguage())
        assertEquals(View.VISIBLE, online.signOnWrapper.visibility)
        // The colour changes only after the server's UI answer arrives, which is why this waits
        // instead of asserting directly; server/info/ui is that request.
        TestSupport.waitFor { background(online.signOnBackground) == Color.parseColor("#101820") }
        assertTrue(paths().contains("server/info/ui"))
    }

    @Test
    fun signInWithPasswordOpensMainAndFinishes() {
        TestSupport.pointAppAtBackend()
        val activity = start()
        activity.ibInfo.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)  // "Check OTT server"
        // Choosing that item fills the URL field with the backend's base URL, which logIn then
        // sends again by default.
        assertEquals(TestSupport.backend.baseUrl(), activity.etCustomUrl.text.toString())
        activity.logIn("demo", "demo123")
        // Also waiting on PC level 12 ensures the user-info reply has been stored, not only that
        // MainActivity was started.
        TestSupport.waitFor { started(activity) != null && TestSupport.dataManager.getUserPcLevel() == 12 }
        assertEquals(MainActivity::class.java.name, started(activity)!!.component!!.className)
        assertTrue(activity.isFinishing)
        val calls = paths()
        // Requires login before user info and user info before server info, the order in which
        // sign-on chains its requests.
        assertTrue(calls.indexOf("user/login") < calls.indexOf("user/info") && calls.indexOf("user/info") < calls.indexOf("server/info"))
        assertEquals("demo", TestSupport.dataManager.getUsername())
        assertTrue(TestSupport.backend.logins().any { it["username"] == "demo" })
        // The certificate issued by the backend is stored encrypted and must decrypt back to PEM
        // text.
        assertTrue(TestSupport.dataManager.getDecryptedCertificate()!!.contains("BEGIN CERTIFICATE"))
        // the certificate request names a fresh UUID, not the password
        assertTrue(TestSupport.dataManager.getCnValue()!!.matches(Regex("[0-9a-f-]{36}")))
        // the build MainActivity checks is the one sign-on stored
        assertEquals("1.4.4-Client-133", TestSupport.dataManager.getAccessToken())
    }

    @Test
    fun doubleTapOnSignInSendsOneLogin() {
        TestSupport.pointAppAtBackend()
        val activity = start()
        // Counts the logins earlier tests already made on the shared backend, so that only this
        // test's additions are compared.
        val logins = paths().count { it == "user/login" }
        activity.logIn("demo", "demo123")
        // This second click comes without advancing the clock, so it falls inside the debounce
        // interval and must be ignored.
        activity.btnLogin.performClick()
        TestSupport.waitFor { started(activity) != null && TestSupport.dataManager.getUserPcLevel() == 12 }
        assertEquals(logins + 1, paths().count { it == "user/login" })
        // Consumes the one started intent; a second MainActivity start would have left another one
        // queued.
        shadowOf(activity).nextStartedActivity
        assertNull(started(activity))  // the main screen started once
    }

    @Test
    fun fiveTapsOnTheLogoRevealTheServerUrlField() {
        TestSupport.pointAppAtBackend()
        val activity = start()
        // The taps are expected to reveal the field only once the server's UI response allows it,
        // so that response is awaited first.
        TestSupport.waitFor { activity.presenter.uiResponse().defaultCustomUrlHidden == false }  // the server's UI allows it
        assertEquals(View.GONE, activity.etCustomUrl.visibility)
        // Four taps are one short of the threshold; the fifth reveals the field.
        repeat(4) { activity.ivLogo.performClick() }
        assertEquals(View.GONE, activity.etCustomUrl.visibility)
        activity.ivLogo.performClick()
        assertEquals(View.VISIBLE, activity.etCustomUrl.visibility)
        assertEquals(TestSupport.backend.baseUrl(), activity.etCustomUrl.text.toString())
        assertEquals("Custom URL enabled!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun storedCertificateSignsInOnNextStart() {
        // signIn leaves a stored certificate, so this start is expected to skip the login form
        // entirely.
        val certificate = TestSupport.signIn("demo").getDecryptedCertificate()
        val before = paths().size
        val activity = start()
        TestSupport.waitFor { started(activity) != null }
        assertEquals(MainActivity::class.java.name, started(activity)!!.component!!.className)
        assertTrue(activity.isFinishing)
        // The latest server/info request carried the stored certificate, which shows that sign-in
        // used it.
        assertEquals(certificate, TestSupport.backend.requests().last { it["path"] == "server/info" }["certificate"])
        // Only requests made after before are checked, since earlier tests logged in on the same
        // backend.
        assertFalse(paths().drop(before).contains("user/login"))
    }

    @Test
    fun errorsEmptyFieldsWrongPasswordAndRefusedCertificate() {
        TestSupport.pointAppAtBackend()
        val activity = start()
        assertEquals(0x7F150088, R.string.signon_empty_fields)
        // A lone space must give the empty-fields toast, so blank input counts as empty.
        activity.logIn(" ", "demo123")
        toastSoon(activity.getString(R.string.signon_empty_fields))
        activity.logIn("demo", "wrong")
        toastSoon("Wrong username or password")
        assertNull(started(activity))

        // Replacing the stored certificate with one the backend rejects makes the next start's
        // certificate sign-in fail.
        TestSupport.dataManager.saveCertificate("a certificate the server does not know")
        val refused = start()
        // On refusal the stored certificate is cleared to an empty string rather than keeping the
        // rejected one.
        TestSupport.waitFor { TestSupport.dataManager.getDecryptedCertificate() == "" }
        assertEquals("", TestSupport.app.startupTasks.certificate)  // the settings poll's copy too
        assertNull(started(refused))
    }

    @Test
    fun serverMessagesShowTheirLevelAndOpenTheirLink() {
        TestSupport.pointAppAtBackend()
        val activity = start()
        val list = activity.rvmessage
        // The backend is expected to serve four messages whose priorities run info, warn, urgent,
        // emergency in list order.
        TestSupport.waitFor { list.childCount == 4 }
        val icons = listOf(R.drawable.ic_priority_info, R.drawable.ic_priority_warn, R.drawable.ic_priority_urgent, R.drawable.ic_priority_emergency)
        for (i in 0 until 4) {
            val icon = list.getChildAt(i).findViewById<ImageView>(R.id.iv_priority).drawable
            assertEquals(icons[i], shadowOf(icon).createdFromResId)
        }
        val now = SystemClock.uptimeMillis()
        list.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertNull(started(activity))  // a touch that may start a scroll opens nothing yet
        // A down and then an up 50 ms later at the same point makes a tap, which opens the
        // message's link.
        list.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        val open = started(activity)!!
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The link is resolved against the backend's base URL.
        assertEquals(TestSupport.backend.baseUrl() + "page/news", open.dataString)
    }

    @Test
    fun passwordToggleShowsAndHidesThePassword() {
        val activity = start()
        // The first tap unmasks the password and shows the visible icon; the second tap restores
        // masking and the crossed-out icon.
        activity.toggleShowPasswordButton.performClick()
        assertTrue(activity.etPassword.transformationMethod is HideReturnsTransformationMethod)
        assertEquals(R.drawable.ic_visibility, shadowOf(activity.toggleShowPasswordButton.drawable).createdFromResId)
        activity.toggleShowPasswordButton.performClick()
        assertTrue(activity.etPassword.transformationMethod is PasswordTransformationMethod)
        assertEquals(R.drawable.ic_visibility_off, shadowOf(activity.toggleShowPasswordButton.drawable).createdFromResId)
    }

    @Test
    fun developerOptionsPointTheAppAtAnotherServer() {
        TestSupport.pointAppAtBackend()
        val activity = start()
        activity.ibInfo.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)  // "Devchain"
        assertEquals("https://server-zero.example/", activity.etCustomUrl.text.toString())
        activity.logIn("", "", "https://#2")
        TestSupport.waitFor { TestSupport.dataManager.getAppUrl() == "https://server-two.example/" }
        // The API base is the app URL followed by src/OTT/api/v1/.
        assertEquals("https://server-two.example/src/OTT/api/v1/", TestSupport.app.startupTasks.baseUrl)
    }

    @Test
    fun inAppUpdateCheckRunsAndReportsTheMissingStore() {
        val logged = mutableListOf<String>()
        // The tree collects every logged message so the test can wait for the update check's
        // failure log.
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        }
        Timber.plant(tree)
        // Uprooting in finally stops the tree from collecting logs in later tests, even when
        // waitFor fails.
        try {
            start()
            // The test expects the update check to fail and log that failure, as no store is
            // present.
            TestSupport.waitFor { logged.any { it.startsWith("checkForAppUpdate failed") } }
        } finally { Timber.uproot(tree) }
    }
}
