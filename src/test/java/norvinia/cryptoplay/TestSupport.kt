package norvinia.cryptoplay

import android.content.Context
import android.net.ConnectivityManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import android.net.NetworkCapabilities
import android.os.Looper
import androidkeystore.AndroidKeyStoreProvider
import org.robolectric.RuntimeEnvironment
import app.data.DataManager
import backend.BackendServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.nio.file.Paths

/**
 * Shared test helper. In a test class:
 *   companion object { @JvmStatic @BeforeClass fun up() = TestSupport.startBackend()
 *                      @JvmStatic @AfterClass fun down() = TestSupport.stopBackend() }
 * then in each test `TestSupport.pointAppAtBackend()` (or `signIn()`), start the activity, and
 * `TestSupport.waitFor { condition }` while background Rx/OkHttp work completes.
 */
object TestSupport {
    lateinit var backend: BackendServer

    /** Starts the backend stand-in once per test class and registers the device key store. */
    fun startBackend() {
        AndroidKeyStoreProvider.install()
        backend = BackendServer.start(0, Paths.get("stubs/backend/data.json"))
    }

    fun stopBackend() = backend.stop()

    val app: CryptoPLAYApp get() = RuntimeEnvironment.getApplication() as CryptoPLAYApp
    val dataManager: DataManager get() = app.appDependencies.dataManagerProvider.get()

    /** Stores the backend as the app's custom server URL (what the sign-on screen does), on a network with internet. */
    fun pointAppAtBackend(): DataManager = dataManager.also { it.setCustomUrl(backend.baseUrl()); online() }

    /** The device's network reports internet (Robolectric's reports none). */
    fun online() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    /** Signs [user] in as a finished sign-on leaves it: server URL, user name and certificate stored. */
    fun signIn(user: String = "demo"): DataManager = pointAppAtBackend().also {
        it.setUsername(user)
        it.saveCertificate(backend.issueCertificate(user))
    }

    /** Signed in as sign-on leaves it for the main screen: the build value, the server's UI and modules stored. */
    fun signInMain(user: String = "demo"): DataManager = signIn(user).also {
        it.refresh()
        it.setUiResponse(it.getUiServerInfo().blockingGet())
        it.saveModules(it.getServerInfo(it.getDecryptedCertificate(), "", "en").blockingGet().modules)
    }

    /** The parental-control state's observers but the layouts' data-binding ones (LiveData's private map of them). */
    fun stateObservers() = (androidx.lifecycle.LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        .get(app.appDependencies.parentalControlProvider().stateHolder) as androidx.arch.core.internal.SafeIterableMap<*, *>)
        .count { !it.key.javaClass.name.startsWith("androidx.databinding") }

    /** Runs the main looper until [condition] holds (background work posts its results there). */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}

/** The device's Play services (GoogleApiAvailability): missing, as on this host, unless a test sets [status]. */
@Implements(GoogleApiAvailability::class)
class PlayServices {
    companion object { var status = ConnectionResult.SERVICE_MISSING }
    @Implementation fun isGooglePlayServicesAvailable(context: Context) = status
    @Implementation fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int) = status
}
