/*
 * Runs once when the app process starts and sets up app-wide services in a fixed order: logging,
 * the dependency container, the Rx error handler, a shared context and main-thread handler, the
 * HTTP client, the keystore key, Crashlytics keys and finally the startup tasks. Properties on
 * this class expose the container's preferences and the AppSettings instance. That instance is
 * created when the object is constructed, so it exists before onCreate and is only loaded at its
 * end.
 */
package norvinia.cryptoplay

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.androidnetworking.AndroidNetworking
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import wrapper.ContextWrapper
import norvinia.cryptoplay.utility.CrashlyticsTree as AppLogTree
import norvinia.cryptoplay.utility.AppSettings
import norvinia.cryptoplay.utility.PlaybackState
import app.glide.MockingInterceptor as RequestInterceptor
import io.reactivex.plugins.RxJavaPlugins
import keys.KeyAliases
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import qoe.QoeConfig
import di.Executors
import security.KeyStoreHelper
import text.LocaleNameFormatter
import timber.log.Timber

class CryptoPLAYApp : Application() {
    companion object { const val ZERO_FLAG = 0 }
    override fun onCreate() { super.onCreate()
        Timber.plant(AppLogTree())
        // Must be assigned before anything reads preferences, because reading a lateinit property
        // before assignment throws.
        appDependencies = QoeConfig(Executors(this))
        // The result is discarded, so this call only forces the provider to build its value now
        // rather than on first use.
        appDependencies.componentProvider.get()
        // Errors that cannot reach a subscriber are logged through Timber instead of going to the
        // thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler { e: Throwable -> Timber.e(e) }
        ContextWrapper.instance = this
        // onCreate runs on the main thread, so this is a handler on the main looper; it is null
        // only if the thread has no looper.
        PlaybackState.handler = Looper.myLooper()?.let { Handler(it) }
        // Connect, read and write each time out after 30 seconds, and pings go out every 3 seconds
        // on connections that support them.
        val httpClient = OkHttpClient().newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .pingInterval(3, TimeUnit.SECONDS)
            .addInterceptor(RequestInterceptor())
            .build()
        AndroidNetworking.initialize(applicationContext, httpClient)
        // Both aliases must be set before the keystore check below, which looks up keyAlias.
        KeyAliases.keyAlias = packageName
        KeyAliases.signAlias = LocaleNameFormatter.format(packageName, "Sign")
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // The AndroidKeyStore provider is loaded with a null parameter rather than from a
            // stream.
            keyStore.load(null)
            // A new key is created if the alias has no key, no certificate, or a certificate
            // without a public key.
            if (keyStore.getKey(KeyAliases.keyAlias, null) == null || keyStore.getCertificate(KeyAliases.keyAlias) == null || keyStore
                    .getCertificate(KeyAliases.keyAlias).publicKey == null) KeyStoreHelper.createKey(keyStore)
        } catch (e: Exception) { }
        FirebaseApp.initializeApp(applicationContext)
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey("isDebug", false)
        // Only the first eight characters of the fixed string are stored.
        crashlytics.setCustomKey("GIT", "e1f591501b96b29c8a205e024ad8591b2bae035a".subSequence(0, 8).toString())
        startupTasks.load()
    }
    lateinit var appDependencies: QoeConfig
    val preferences get() = appDependencies.preferencesProvider.get()
    /**
     * Renaming the JVM getter avoids a signature clash with the explicit getStartupTasks function
     * below.
     */
    @get:JvmName("startupTasks") val startupTasks = AppSettings()
    /**
     * Declared nullable, but it returns the property, which is never null.
     */
    fun getStartupTasks(): AppSettings? = startupTasks
    val videoProgressTracker get() = startupTasks
}
