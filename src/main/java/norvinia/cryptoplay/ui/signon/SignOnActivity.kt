/*
 * Runs the sign-on screen: it picks the UI language, themes the form from a stored or bundled
 * server theme, and hands sign-in work to the presenter. onCreate takes the language from the
 * system locale, limited to the languages listed in the bundled config.json, and lets a saved
 * preference override it. It then fills in the fallback theme and shows the form only when the
 * device is online and no certificate is stored. It also points the app's startup tasks at the
 * chosen server. onResume signs straight in when a certificate already exists and otherwise checks
 * for an app update. requestCustomUrlCertificate, signIn and openMainActivity carry the flow from
 * server choice, through certificate, to the main screen, and the presenter reports back through
 * the SignOnContract methods.
 */
package norvinia.cryptoplay.ui.signon

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import norvinia.cryptoplay.CryptoPLAYApp
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.Languages
import norvinia.cryptoplay.data.network.model.MessagesResponse
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.base.BaseActivity
import norvinia.cryptoplay.ui.main.InAppUpdate
import norvinia.cryptoplay.ui.main.MainActivity
import java.io.InputStream
import java.util.Locale
import java.util.UUID
import timber.log.Timber
import org.json.JSONObject

/**
 * Acts as the presenter's view through SignOnContract, and as the message adapter's tap listener,
 * since onCreate sets mMessageAdapter.callbacks to this.
 */
class SignOnActivity : BaseActivity(), SignOnContract, MessageSelectionListener {


    lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Built in onCreate around activityResultLauncher; onResume and onDestroy forward to it, so it
     * must exist before either runs.
     */
    lateinit var inAppUpdate: InAppUpdate
    /**
     * Time of the last developer dialog that opened; starting at 0 lets the first tap through.
     */
    private var lastTimestamp: Long = 0L
    /**
     * Compared in the info button listener: a dialog opened at 10000 ms blocks further taps until
     * just after 13000 ms.
     */
    private val timeoutMillis = 3000  // 3 seconds
    private var isFirstLaunch = true
    /**
     * Built only on the first accepted info tap, which is why onDestroy checks isInitialized
     * before touching it.
     */
    lateinit var infoDialog: AlertDialog

    lateinit var etPassword: EditText
    lateinit var toggleShowPasswordButton: ImageButton
    lateinit var ivLogo: ImageView
    lateinit var btnLogin: Button
    lateinit var etCustomUrl: EditText
    lateinit var ibInfo: ImageButton
    lateinit var tvErrorText: TextView
    lateinit var signOnBackground: ScrollView
    lateinit var signOnWrapper: ConstraintLayout
    lateinit var etUsername: EditText
    lateinit var tvLoginLabel: TextView
    lateinit var rvmessage: RecyclerView
    lateinit var mMessageAdapter: MessageAdapter

    lateinit var mPresenter: SignOnPresenter
    val presenter: SignOnPresenter get() = mPresenter
    private var retryCount = 0

    // SignOnClickListener's state: the password toggle (kind 0), the sign-in debounce (kind 1) and
    // the logo taps that reveal the Server URL field
    var passwordVisible = false
    val clickIntervalMs = 1000L
    var lastClickTime = -clickIntervalMs  // no sign-in accepted yet: the first tap passes
    var customUrlTapCount = 0

    /**
     * Registered as a property initializer so the launcher exists before the activity starts,
     * which AndroidX requires; results go to AppUpdateActivityResultCallback.
     */
    private val activityResultLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
        AppUpdateActivityResultCallback(this)
    )

    @SuppressLint("SetTextI18n", "InflateParams", "CheckResult")
    public override fun onCreate(savedInstanceState: Bundle?) {
        // The order below matters: the locale must be set before setContentView, and
        // setContentView must run before any findViewById.
        super.onCreate(savedInstanceState)

        // Local language selection
        var selectedLang: String? = null
        val systemLocale = Locale.getDefault()
        // Starts from the system language code, for example "de".
        selectedLang = systemLocale.language
        // The bundled config.json is read and parsed again further down and in onResume; this read
        // only needs its "languages" object.
        val inputStream: InputStream = application.assets.open("config.json")
        val json = inputStream.bufferedReader().use { it.readText() }
        val configObject = JsonParser.parseString(json).asJsonObject
        val defaultLocales = Gson().fromJson(configObject.get("languages"), Languages::class.java)
        // Only codes that are keys of the languages map are accepted, so a system language of "de"
        // missing from the map becomes "en".
        if (!defaultLocales.asMap().containsKey(selectedLang)) { selectedLang = "en" }
        Log.d("SignOn", "system locale is: ${systemLocale.language}")
        Log.d("SignOn", "languages available: $defaultLocales")
        Log.d("SignOn", "language is null? ${selectedLang == null}")


        // The same preferences file is later handed to the startup tasks through setPrefs.
        val prefs = getSharedPreferences("cryptoplay_pref", Context.MODE_PRIVATE)

        val fromPrefs = prefs.getString("PREF_LANGUAGE", null)
        // A previously saved choice beats the system language.
        if (fromPrefs != null) { selectedLang = fromPrefs }
        Log.d("SignOn", "language value? $selectedLang")


        if (selectedLang != null) {
            // Save the selected language to SharedPreferences
            val prefsEditor = prefs.edit()
            // Writes the result back so the next launch reads the same language from preferences.
            prefsEditor.putString("PREF_LANGUAGE", selectedLang)
            prefsEditor.apply()
            prefsEditor.apply()

        } else {
            // Use default language from SharedPreferences
            selectedLang = prefs.getString("PREF_LANGUAGE", "en")
        }


        // Ensure resources use the selected language
        val localeFinal = Locale(selectedLang)
        // Sets both the JVM default locale and the base context's configuration, so the layout
        // inflated next resolves its strings in the chosen language.
        Locale.setDefault(localeFinal)
        @Suppress("DEPRECATION")
        run {
            val config = Configuration()
            config.setLocale(localeFinal)
            baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        }

        setContentView(R.layout.activity_sign_on)

        val component = mActivityComponent
        // The presenter needs its view set before any call that reports back to the screen.
        mPresenter = component.presenter() as SignOnPresenter
        mLayoutManager = component.layoutManager()
        mMessageAdapter = MessageAdapter()

        mPresenter.setView(this)

        etPassword = findViewById(R.id.etPassword)
        toggleShowPasswordButton = findViewById(R.id.toggleShowPasswordButton)
        ivLogo = findViewById(R.id.ivLogo)
        btnLogin = findViewById(R.id.btnLogin)
        etCustomUrl = findViewById(R.id.etCustomUrl)
        ibInfo = findViewById(R.id.ibInfo)
        tvErrorText = findViewById(R.id.tvErrorText)
        signOnBackground = findViewById(R.id.signOnBackground)
        signOnWrapper = findViewById(R.id.signOnWrapper)
        etUsername = findViewById(R.id.etUsername)
        tvLoginLabel = findViewById(R.id.tvLoginLabel)
        rvmessage = findViewById(R.id.rvNotificationList)

        /** RECYCLERVIEW **/
        mMessageAdapter.callbacks = this
        mLayoutManager.setOrientation(RecyclerView.VERTICAL)
        rvmessage.setLayoutManager(mLayoutManager)
        rvmessage.setItemAnimator(DefaultItemAnimator())
        rvmessage.setAdapter(mMessageAdapter)
        intent.getBooleanExtra("show_message", false)

        /** END RECYCLERVIEW **/

        // Prepare InApp Update
        inAppUpdate = InAppUpdate(this, activityResultLauncher)

        // Hide sign-on until server data is set
        signOnWrapper.visibility = View.GONE
        Log.d("SignOn", "setUp, online status: ${isOnline()}")
        val configStream = application.assets.open("config.json")
        val jsonText = configStream.bufferedReader().use { it.readText() }

        // Parse the JSON text using JsonParser
        val jsonElement = JsonParser.parseString(jsonText)
        val jsonObject = jsonElement.asJsonObject
        val gson = Gson()


        // A missing alternative background colour is taken to mean no usable theme is stored yet,
        // so the bundled serverUi is installed as the backup.
        if (mPresenter.getServerUi().defaultHexColorBackgroundColorAlternative == null) {
            val serverUiObject = jsonObject.get("serverUi")
            val serverUi: UiResponse = gson.fromJson(serverUiObject, UiResponse::class.java)
            mPresenter.setBackupUi(serverUi)
        }
        // Online with no certificate, the form is shown and the server is checked. Online with a
        // certificate, the form stays hidden and onResume signs in. Offline, the form stays hidden
        // too, but the screen is still themed from the bundled config.
        if (isOnline()) {
            if (mPresenter.getCertificate().isEmpty()) {
                signOnWrapper.visibility = View.VISIBLE
                mPresenter.onCheckOTTServerPressed(applicationContext)
            }
        } else {
            val serverUiObject = jsonObject.get("serverUi")
            val serverUi: UiResponse = gson.fromJson(serverUiObject, UiResponse::class.java)
            mPresenter.setBackupUi(serverUi)
            applyTheme(mPresenter.getServerUi())
            // logoUrl is used as a path inside the app's assets folder.
            val fileUrl = "file:///android_asset/${mPresenter.getServerUi().logoUrl}"
            Glide.with(this).load(fileUrl).into(ivLogo)
        }

        // Languages
        val serverUiObject = jsonObject.get("languages")
        val defaultLanguagesList: Languages = gson.fromJson(serverUiObject, Languages::class.java)
        // The bundled language list is stored in appStore before refresh() runs.
        mPresenter.getDataManager().appStore.saveLanguages(defaultLanguagesList)
        Log.d("SignOn", "LANGUAGES: ${mPresenter.getDataManager().appStore.getLanguagesString()}")
        mPresenter.getDataManager().refresh()

        toggleShowPasswordButton.setOnClickListener {
            // PasswordTransformationMethod means the text is masked. Swapping to
            // HideReturnsTransformationMethod shows it in plain text, and the icon follows the
            // current state.
            if (etPassword.transformationMethod is PasswordTransformationMethod) {
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                toggleShowPasswordButton.setImageResource(R.drawable.ic_visibility)
            } else {
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                toggleShowPasswordButton.setImageResource(R.drawable.ic_visibility_off)
            }
        }

        // Kind 1 is the debounced sign-in and kind 2 counts logo taps, both handled by
        // SignOnClickListener using the activity's fields above.
        btnLogin.setOnClickListener(SignOnClickListener(this, 1))
        ivLogo.setOnClickListener(SignOnClickListener(this, 2))

        // Fills the form with preset credentials and the stored custom URL, then asks the
        // presenter to check the OTT server; item 0 of the developer dialog uses it.
        val infoButtonListener = View.OnClickListener {
            etUsername.setText("user@mail.example")
            etPassword.setText("PASSWORD_PLACEHOLDER")
            val baseUrl = mPresenter.getCustomUrl()
            etCustomUrl.setText(baseUrl)
            mPresenter.onCheckOTTServerPressed(applicationContext)
        }


        // Info button opens the developer options, at most once per timeout
        ibInfo.setOnClickListener {
            if (lastTimestamp + timeoutMillis < System.currentTimeMillis()) {
                lastTimestamp = System.currentTimeMillis()  // Restart the countdown
                infoDialog = AlertDialog.Builder(this)
                    .setTitle("Developer options")
                    .setItems(arrayOf("Check OTT server", "Devchain")) { dialog, position ->
                        if (position == 0) {
                            infoButtonListener.onClick(ibInfo)
                        } else if (position == 1) {
                            // Item 1 fills in a fixed development server and credentials before
                            // checking the server.
                            etCustomUrl.setText("https://server-zero.example/")
                            etUsername.setText("dev@mail.example")
                            etPassword.setText("PASSWORD_PLACEHOLDER")
                            mPresenter.onCheckOTTServerPressed(applicationContext)
                        }
                        dialog.dismiss()
                    }
                    .create()
                infoDialog.show()
            }
        }

        val uiResponse = mPresenter.getServerUi()
        // The adapter gets the theme before getMessage runs, so rows can be coloured as they
        // arrive.
        mMessageAdapter.ui = uiResponse
        val certificate = mPresenter.getCertificate()
        val t = mPresenter.getDataManager().appStore.getVersionName()
        // Asks for messages using the stored certificate, the version name and the language code.
        mPresenter.getMessage(certificate, t, mPresenter.getLangCode())

        var baseUrl = mPresenter.getCustomUrl() ?: "https://server-one.example/"

        baseUrl = "${baseUrl}src/OTT/api/v1/"

        Timber.d("endpoint:$baseUrl")
        var app = applicationContext as CryptoPLAYApp
        // The !! throws if the app has no startup tasks object.
        app.getStartupTasks()!!.apply {
            setBaseUrl(baseUrl)
            Timber.d("setBaseUrl:$baseUrl")
            val auri = mPresenter.getDataManager().appStore.getVersionName()
            setAppVersion(auri)
            setPlatformVersion("Android:${Build.VERSION.RELEASE}")
            val currentLang = Locale.getDefault().language
            val langCode = mPresenter.getLangCode()
            setLangCode(langCode)
            apiHelper.setLangCode(langCode)
            setCurrentLanguage(currentLang)
            saveCertificate(mPresenter.getCertificate())
            window
            val globalPrefs = applicationContext.getSharedPreferences("cryptoplay_pref", MODE_PRIVATE)
            setPrefs(globalPrefs)
            // Runs after every setter above, so the settings it applies are complete.
            applySettings()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        inAppUpdate.onDestroy()
        // Dismiss the dialog if it is showing
        if (::infoDialog.isInitialized) {
            // A dialog still showing when the activity is destroyed would leak its window.
            if (infoDialog.isShowing) infoDialog.dismiss()
        }
    }


    /**
     * With a stored certificate, the sign-in happens here without user input; the update check
     * runs only when there is no certificate.
     */
    override fun onResume() {
        super.onResume()
        inAppUpdate.onResume()

        if (mPresenter.getCertificate().isNotEmpty()) {
            val inputStream: InputStream = application.assets.open("config.json")
            val json = inputStream.bufferedReader().use { it.readText() }
            val configObject = JsonParser.parseString(json).asJsonObject
            val jsonUi = configObject.get("serverUi")
            val gson = Gson()
            val serverUi: UiResponse = gson.fromJson(jsonUi, UiResponse::class.java)
            // The bundled theme is passed as the defaults, so stored values win wherever they are
            // non-null and non-empty.
            mPresenter.getDataManager().appStore.saveServerUi(mergeUiResponses(serverUi, mPresenter.getServerUi()))
            var langCode = mPresenter.getLangCode()
            if (langCode == "") {
                // An empty language code is sent as "notset" instead.
                langCode = "notset"
            }
            signIn(mPresenter.getCertificate(), langCode)
        } else {
            inAppUpdate.checkForAppUpdate()
        }

    }

    override fun showTitle(message: String) {
        // Messages from the presenter appear in the error text view.
        tvErrorText.text = message
    }

    fun showMessages(messages: List<MessagesResponse>) {
        // Replaces the whole list; notifyDataSetChanged then redraws every row.
        mMessageAdapter.messages.clear()
        mMessageAdapter.messages.addAll(messages)
        mMessageAdapter.notifyDataSetChanged()
    }

    override fun showEpg(epgEvent: EPGEvent) {

    }

    /** A fresh sign-in: the last error text goes and the presenter's retry count starts over. */
    fun prepareSignIn() {
        tvErrorText.text = ""
        mPresenter.retryCount = 0
    }

    // Request a certificate, using the custom URL if one is entered
    @SuppressLint("CheckResult")
    fun requestCustomUrlCertificate() {
        // set api url
        if (!etCustomUrl.text.isNullOrBlank()) {
            var urlString: String? = ""
            if (etCustomUrl.text.toString() == "https://") {
                mPresenter.getDataManager().setCustomUrl(null)
            } else {
                // The field is not blank here, so its length is at least 1 and the last character
                // can be read; "example.org" becomes "example.org/".
                if (etCustomUrl.text.subSequence(etCustomUrl.text.length-1, etCustomUrl.text.length).toString() == "/"){
                    urlString = etCustomUrl.text.toString()
                } else {
                    urlString = etCustomUrl.text.toString().plus("/")
                }
            }

            if (urlString == "https://#1/") {
                urlString = "https://server-one.example/"
            } else if (urlString == "https://#2/") {
                urlString = "https://server-two.example/"
            } else if (urlString == "https://#0/") {
                urlString = "https://server-zero.example/"
            } else if (urlString == "https://#3/") {
                urlString = "https://server-three.example/"
            } else if (urlString == "https://#4/") {
                urlString = "https://server-four.example/"
            } else if (urlString == "https://#5/") {
                urlString = "https://server-five.example/"
            } else if (urlString == "https://#6/") {
                urlString = "https://server-six.example/"
            } else if (urlString == "https://#9/") {
                urlString = "https://server-nine.example/"
            }

            if(urlString != "") {
                mPresenter.getDataManager().setCustomUrl(urlString)
            } else {
                mPresenter.getDataManager().setCustomUrl(null)
            }
        } else {
            mPresenter.getDataManager().setCustomUrl(null)
        }
        // The base URL is rebuilt and pushed to the startup tasks before the request, so the
        // certificate request goes to the server just chosen.
        val baseUrl = (mPresenter.getCustomUrl()
            ?: "https://server-one.example/").plus("src/OTT/api/v1/")
        var app = applicationContext as CryptoPLAYApp
        Timber.d("endpoint:$baseUrl")
        app.getStartupTasks()!!.setBaseUrl(baseUrl)
        Timber.d("setBaseUrl:$baseUrl")
        // A fresh UUID is made for every request and stored before it is sent.
        val zuuid = UUID.randomUUID().toString()
        mPresenter.getDataManager().appStore.setUuid(zuuid)

        // Authentication request
        Timber.d("CUSTOM URL IS: ${mPresenter.getCustomUrl()}")
        // Passes the base context, the stored UUID and the username.
        mPresenter.generateCertificationRequest(baseContext, zuuid, etUsername.text.toString())
    }

    fun openMainActivity(uiResponse: UiResponse) {
        // The stored theme serves as defaults and the incoming uiResponse overrides it wherever it
        // carries a non-empty value.
        mPresenter.getDataManager().appStore.saveServerUi(mergeUiResponses(mPresenter.getServerUi(), uiResponse))
        // Tag crash reports with the user and the custom server
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Tags crash reports with the user id, and with the custom server when one is set.
        crashlytics.setUserId(mPresenter.getDataManager().appStore.getUserId())
        if (mPresenter.getCustomUrl() != null) {
            crashlytics.setCustomKey("customUrl", mPresenter.getCustomUrl()!!)
        }
        Log.d("SignOn", "openMainActivity: start main!")
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes sign-on from the back stack, so Back from the main screen does not return
        // here.
        finish()
    }

    /**
     * Stores the certificate, then resets the startup session counters while isSigningIn is true
     * and saves the certificate into the startup tasks before the presenter starts the login.
     */
    fun signIn(certificate: String, langCode: String) {
        // Store certificate and reset the startup session
        mPresenter.setCertificate(certificate)
        val app = applicationContext as CryptoPLAYApp
        app.getStartupTasks()!!.apply {
            isSigningIn = true
            sessionStart = 0
            timeoutTotal = 0
            requestCount = 0
            saveCertificate(certificate)
            applySettings()
            isSigningIn = false
        }
        // Pass to presenter for login process
        Timber.i("signIn->getServerInfo")
        // The version text comes from the application_version string resource, formatted with a
        // fixed argument.
        mPresenter.onSignInPressed(certificate, getString(R.string.application_version,  "1.4.4-Custom-133"), langCode)
    }


    /**
     * With no active network, getNetworkCapabilities gets null and returns null, so the result is
     * false. Only the INTERNET capability is checked, not whether the network is validated.
     */
    fun isOnline(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)

        return capabilities != null &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Every colour string must be one Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB";
     * otherwise it throws IllegalArgumentException part-way through theming.
     */
    fun applyTheme(uiResponse: UiResponse) {

        signOnBackground.setBackgroundColor(Color.parseColor(uiResponse.defaultHexColorBackgroundColor))
        signOnWrapper.setBackgroundColor(Color.parseColor(uiResponse.defaultHexColorBackgroundColorAlternative))
        tvLoginLabel.setTextColor(Color.parseColor(uiResponse.defaultHexColorTextColorAlternative))
        etUsername.setTextColor(Color.parseColor(uiResponse.defaultHexColorTextColorAlternative))
        etUsername.setHintTextColor(Color.parseColor(uiResponse.defaultHexColorTextColorAlternative))
        etUsername.setBackgroundTintList(
            ColorStateList.valueOf(Color.parseColor(uiResponse.defaultHexColorTextColorAlternative))
        )
        etPassword.setTextColor(Color.parseColor(uiResponse.defaultHexColorTextColorAlternative))
        etPassword.setHintTextColor(Color.parseColor(uiResponse.defaultHexColorTextColorAlternative))
        etPassword.setBackgroundTintList(
            ColorStateList.valueOf(Color.parseColor(uiResponse.defaultHexColorTextColorAlternative))
        )
        etCustomUrl.setTextColor(Color.parseColor(uiResponse.defaultHexColorTextColorAlternative))
        etCustomUrl.setHintTextColor(Color.parseColor(uiResponse.defaultHexColorTextColorAlternative))
        etCustomUrl.setBackgroundTintList(
            ColorStateList.valueOf(Color.parseColor(uiResponse.defaultHexColorTextColorAlternative))
        )


        // Converted with the system display density; at a density of 3.0 this gives 18 px.
        val radiusInDp = 6

        // Get the device's screen density from the system

        val density = Resources.getSystem().displayMetrics.density

        // Convert the radius from dp to pixels
        val radiusInPixels = (radiusInDp * density).toInt()

        // Create a StateListDrawable
        val stateListDrawable = StateListDrawable()

        // Create a GradientDrawable for the pressed (tapped) state
        val pressedDrawable = GradientDrawable().apply {
            // The pressed and normal drawables use the same colour, so the button keeps its look
            // when tapped; only its shape and colour come from the theme.
            cornerRadius = radiusInPixels.toFloat() // Set dynamic corner radius in pixels
            setColor(Color.parseColor(uiResponse.defaultHexColorButtonsBackgroundColor)) // Set the background color when pressed
        }

        // Create a GradientDrawable for the default (non-pressed) state
        val normalDrawable = GradientDrawable().apply {
            cornerRadius = radiusInPixels.toFloat() // Set dynamic corner radius in pixels
            setColor(Color.parseColor(uiResponse.defaultHexColorButtonsBackgroundColor)) // Set the default background color
        }

        // Add the drawables to the StateListDrawable
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_pressed), // When pressed
            pressedDrawable
        )
        // The negated attribute matches any state that is not pressed, so this drawable covers
        // every other state.
        stateListDrawable.addState(
            intArrayOf(-android.R.attr.state_pressed), // Default state (not pressed)
            normalDrawable
        )

        // Apply the StateListDrawable to the button's background
        btnLogin.background = stateListDrawable
        btnLogin.setTextColor(Color.parseColor(uiResponse.defaultHexColorButtonsTextColor))

        // Only true turns the eye icon white; null or false leaves its tint as inflated.
        if (uiResponse.defaultIsBackgroundColorAlternative2Dark != null) {
            if (uiResponse.defaultIsBackgroundColorAlternative2Dark == true) {
                toggleShowPasswordButton.imageTintList = ColorStateList.valueOf(Color.WHITE)
            }
        }

        val window = window
        // The status bar takes the main background colour so it blends with the screen.
        window.statusBarColor = Color.parseColor(uiResponse.defaultHexColorBackgroundColor)



        // Set the status bar icon color based on the flag
        if (uiResponse.defaultIsBackgroundColorDark == true) {
            // Light icons
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            // Dark icons
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

    }

    override fun onMessageSelected(msg: MessagesResponse) {
        // Messages with an empty link do nothing. Any other link opens through ACTION_VIEW, and
        // startActivity throws ActivityNotFoundException if no app handles it.
        if (msg.link != "") {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(msg.link))
            startActivity(intent)
        }
    }

    companion object DfltInt{
        const val DEFAULT_INT = 0

        /**
         * Keys come only from defaultUi. A server value wins unless it is missing, null,
         * JSONObject.NULL or "": with default logoUrl "a.png", a server value of "" keeps "a.png"
         * and "b.png" gives "b.png". Plain Gson leaves null fields out of toJson, so a field null
         * in defaultUi is never iterated and the server's value for it is dropped too.
         */
        fun mergeUiResponses(defaultUi: UiResponse, serverUi: UiResponse): UiResponse {
            val gson = Gson()

            // Convert both UiResponse objects to JSONObjects
            val defaultJson = JSONObject(gson.toJson(defaultUi))
            val serverJson = JSONObject(gson.toJson(serverUi))

            // Create a new JSONObject to hold the merged results
            val mergedJson = JSONObject()

            // Iterate through the keys of the default JSON object
            val keys = defaultJson.keys()
            while (keys.hasNext()) {
                val key = keys.next()

                // Check if the server JSON object has the same key
                if (serverJson.has(key)) {
                    val serverValue = serverJson.opt(key)

                    // Check if the server value is not null or an empty string
                    if (serverValue != null && serverValue != JSONObject.NULL && serverValue != "") {
                        // If not null or empty, use the server value
                        mergedJson.put(key, serverValue)
                    } else {
                        // If null or empty, keep the default value
                        mergedJson.put(key, defaultJson.opt(key))
                    }
                } else {
                    // If the server JSON doesn't have the key, keep the default value
                    mergedJson.put(key, defaultJson.opt(key))
                }
            }

            // The org.json result is turned back into a Gson tree, so UiResponse is rebuilt with
            // Gson's usual field mapping.
            val jsonElement: JsonElement = com.google.gson.JsonParser().parse(mergedJson.toString())

            // Convert the merged JsonObject back to a UiResponse object
            return Gson().fromJson(jsonElement, UiResponse::class.java)
        }
    }
}
