/*
 * Starts the real application under Robolectric against a test backend and checks what startup
 * leaves behind: the crash-log tree, the shared data manager and the generated key, plus the
 * settings poll's requests once a certificate is stored.
 */
package norvinia.cryptoplay

import com.google.firebase.crashlytics.FirebaseCrashlytics
import keys.KeyAliases
import norvinia.cryptoplay.utility.CrashlyticsTree
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber
import java.security.KeyStore

/** The real CryptoPLAYApp starting under Robolectric, and the debug settings poll it starts. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * The backend runs once for the whole class, from before the first test to after the last.
     */
    companion object {
        @JvmStatic @BeforeClass fun up() = TestSupport.startBackend()
        @JvmStatic @AfterClass fun down() = TestSupport.stopBackend()
    }

    @Test
    fun applicationStartsWithItsObjectGraphKeysAndCrashReporting() {
        val app = TestSupport.app
        assertTrue(Timber.forest().any { it is CrashlyticsTree })
        // Identity, not equality: the graph must hand back the very data manager TestSupport
        // holds.
        assertTrue(TestSupport.dataManager === app.appDependencies.componentProvider.get())
        // An AndroidKeyStore must be loaded with null before reading, and a certificate with a
        // public key shows that startup generated the pair.
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        assertNotNull(keyStore.getCertificate(KeyAliases.keyAlias)?.publicKey)
        assertEquals("e1f59150", FirebaseCrashlytics.getInstance().customKeys["GIT"])
        Timber.w("warning for the crash log")
        assertTrue(FirebaseCrashlytics.getInstance().logs.contains("W:warning for the crash log"))
        assertTrue(app.startupTasks.apiHelperReady)
    }

    @Test
    fun settingsPollFetchesServerAndUserInfoOnceSignedIn() {
        val user = TestSupport.signIn("family")
        // Emptying the name first means the later wait can only pass if the user/info reply writes
        // it back.
        user.setUsername("")
        TestSupport.app.startupTasks.apply {
            setBaseUrl(TestSupport.backend.baseUrl() + "src/OTT/api/v1/")
            setPrefs(TestSupport.app.getSharedPreferences("cryptoplay_pref", 0))
            saveCertificate(user.getDecryptedCertificate()!!)
            applySettings()
        }
        TestSupport.waitFor { user.getUsername() == "family" }
        val paths = TestSupport.backend.requests().map { it["path"] }
        // containsAll ignores order and any extra requests, so further calls do not fail the test.
        assertTrue(paths.containsAll(listOf("server/dictionary", "server/info", "user/info")))
    }
}
