/*
 * Holds the app's shared settings and session state in one mutable object: network parameters, the
 * stored certificate, fetch timestamps and intervals, and the player's current item and EPG
 * events. In debug builds load() builds a Retrofit ApiService and ApiHelperImpl from the current
 * field values, then starts processBackgroundUpdate on a global IO coroutine with this object.
 * Many properties are aliases that read or write the same fields under other names.
 */
package norvinia.cryptoplay.utility

import android.content.SharedPreferences
import api.ApiService
import com.google.gson.Gson
import com.google.gson.JsonObject
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.retrofit.ApiHelperImpl
import norvinia.cryptoplay.data.retrofit.data.ApiServerInfo
import norvinia.cryptoplay.data.retrofit.data.ApiUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.Callback
import retrofit2.converter.gson.GsonConverterFactory
import kotlinx.coroutines.CoroutineExceptionHandler
import norvinia.cryptoplay.BuildConfig
import timber.log.Timber

/**
 * Global app settings for the app
 */
class AppSettings {

    /**
     * Set through setPrefs(); being lateinit, reading it or mPrefs before that throws.
     */
    lateinit var preferences: SharedPreferences

    @JvmField var ready: Boolean = false

    @JvmField var lastFetchTime: Long = 0

    @JvmField var lastCheckTime: Long = 0

    @JvmField var retryDelay: Long = 0
    @JvmField var backoffDelay: Long = 0

    /**
     * Created only by createApiHelper() in a debug build; until then reading it throws, so check
     * apiHelperReady first.
     */
    lateinit var apiHelper: ApiHelperImpl

    lateinit var apiService: ApiService

    @JvmField val callbacks: ArrayList<Callback<ApiServerInfo?>> = ArrayList()

    @JvmField var updatePending: Boolean = false

    @JvmField var apiHelperReady: Boolean = false  // apiHelperReady after createApiHelper

    var jsonConfig: JsonObject? = null
    var nextUpdateTime: Long = 0
    @JvmField var certificate: String = ""
    @JvmField var serverInfo: ApiServerInfo? = null  // Server settings info
    @JvmField var homeChildItem: HomeChildItem? = null
    @JvmField var userInfo: ApiUserInfo? = null  // User info
    @JvmField var epgEvent: EPGEvent? = null

    /**
     * These fields are also reached through the aliases below, e.g. setting
     * serverInfoIntervalSeconds = 60 makes refreshInterval 60.
     */
    @JvmField var cacheDuration: Long = 3600  // 3600 default
    @JvmField var refreshInterval: Long = 3600  // 3600 default
    @JvmField var retryInterval: Long = 600    // 600 default
    @JvmField var lastUpdateTime: Long = 0
    @JvmField var lastBackgroundUpdate: Long = 0

    @JvmField var versionName: String = ""
    @JvmField var osVersion: String = "" // To store OS version
    @JvmField var langCodeSystem: String = ""
    @JvmField var langCode: String = ""
    @JvmField var baseUrl = "https://api.dev.media-portal.example/src/OTT/api/v1/"

    /**
     * Combined with Dispatchers.IO as the context of the background-update coroutine, and exposed
     * as exceptionHandler.
     */
    private val scope = AppCoroutineExceptionHandler(CoroutineExceptionHandler)


    /**
     * Launches the background update on the IO dispatcher
     * Only for DEBUG
     */
    fun processBackgroundUpdate() {
        if (BuildConfig.DEBUG) {
            Timber.d("ProcessBackgroundUpdate")
            // GlobalScope ties the job to no lifecycle; this@AppSettings is needed because inside
            // the lambda this is the CoroutineScope.
            GlobalScope.launch(scope + Dispatchers.IO) { processBackgroundUpdate(this@AppSettings) }
        }
    }


    /**
     * Create API service and API helper
     * Only for DEBUG
     */
    fun createApiHelper() {
        if (BuildConfig.DEBUG) {
            // Cleared first so isReady reads false while the service and helper are replaced, and
            // set true only after every value is copied.
            apiHelperReady = false
            Timber.d("createApiHelper:$baseUrl")
            apiService = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .build()
                .create(ApiService::class.java)

            // The helper gets the values as they are now; later changes to versionName, langCode
            // or the certificate reach it only on the next createApiHelper() or applySettings().
            apiHelper = ApiHelperImpl(apiService)
            apiHelper.setVersionName(versionName)
            apiHelper.setOsVersion(osVersion)
            apiHelper.setLangCodeSystem(langCodeSystem)
            apiHelper.setLangCode(langCode)
            apiHelper.setCertificate(certificate)
            apiHelperReady = true
        }
    }

    fun setCertificate(cert: String) {
        // An empty certificate is still stored; only its length, never its content, is logged.
        if (cert == "") {
            Timber.w("setCertificate empty")
        } else  {
            Timber.w("setCertificate: length=" + cert.length)
        }
        certificate = cert
    }

    // Started with the app: the Retrofit helper on the default base URL and, in debug builds, the
    // settings poll, which waits until a certificate is saved.
    fun load() {
        createApiHelper()
        processBackgroundUpdate()
    }

    // The sign-on screen sets these, then applySettings() rebuilds the helper with them.
    fun setBaseUrl(url: String) { baseUrl = url }
    fun setAppVersion(version: String) { versionName = version }
    fun setPlatformVersion(version: String) { osVersion = version }
    fun setLangCode(lang: String) { langCode = lang }
    fun updateLangCode(lang: String) { langCode = lang }
    fun setCurrentLanguage(lang: String) { langCodeSystem = lang }
    fun saveCertificate(cert: String) = setCertificate(cert)
    fun setToken(cert: String) = setCertificate(cert)
    fun setPrefs(prefs: SharedPreferences) { preferences = prefs }
    /**
     * In a release build this does nothing, since createApiHelper is guarded by BuildConfig.DEBUG.
     */
    fun applySettings() = createApiHelper()
    @JvmField var isSigningIn = false
    @JvmField var sessionStart: Long = 0
    @JvmField var timeoutTotal: Long = 0
    @JvmField var requestCount = 0
    @JvmField var isInBackground = false

    // ProcessBackgroundUpdate reads the same settings under these names.
    val isReady get() = apiHelperReady
    val isPaused get() = isInBackground
    val sessionToken get() = certificate
    val mPrefs get() = preferences
    val exceptionHandler get() = scope
    /**
     * Delegating to a property reference makes each alias read and write the named field directly,
     * e.g. lastDictionaryFetchMillis = 1000 sets lastFetchTime to 1000.
     */
    var dictionaryResponse by ::jsonConfig
    var lastDictionaryFetchMillis by ::lastFetchTime
    var lastServerInfoFetchMillis by ::lastCheckTime
    var lastUserInfoFetchMillis by ::lastUpdateTime
    var dictionaryIntervalSeconds by ::cacheDuration
    var serverInfoIntervalSeconds by ::refreshInterval
    var userInfoIntervalSeconds by ::retryInterval

    // The player's EPG list (its channel's events in time order), the item it plays and the
    // resume point it consumes.
    @JvmField var events = ArrayList<EPGEvent>()
    @JvmField var currentEventTime: Long = 0
    @JvmField var seekOffset: Long = 0
    @JvmField var lastPosition: Long = 0
    @JvmField var lastDuration: Long = 0
    var currentItem by ::homeChildItem
    var currentEvent by ::epgEvent
    var progressStart by ::lastPosition
    var progressEnd by ::lastDuration
    /**
     * Returns the current events list itself, so additions through either name are shared, and
     * reassigning events changes what it returns.
     */
    val epgEvents get() = events
}
