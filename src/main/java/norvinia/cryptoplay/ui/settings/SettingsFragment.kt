/*
 * Builds the themed settings screen and wires its buttons to listener objects that call back into
 * this fragment. onCreateView must run before initView. It creates a HomePresenter from the app
 * component's data manager, a scheduler provider and a fresh CompositeDisposable. It also fetches
 * the parental control provider and the debug options manager, and attaches the fragment as the
 * presenter's view. Until then, reading any of these lateinit fields throws
 * UninitializedPropertyAccessException. initView looks up the views, colours them from the
 * presenter's theme, starts two certificate requests and sets the click listeners, and
 * onDestroyView detaches the presenter.
 */
package norvinia.cryptoplay.ui.settings

import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.ui.base.BaseFragment
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.base.MvpView
import norvinia.cryptoplay.ui.home.HomePresenter
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.utility.debugUtility.DebugOptionsManager
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2

import di.SchedulerProviderFactory
import app.ui.backpress.BackPressHandler
import scheduler.SchedulerProvider
import app.injection.AppHelperProvider as DebugUtilityProvider
import dagger.internal.Preconditions
import io.reactivex.disposables.CompositeDisposable

import io.reactivex.internal.observers.ConsumerSingleObserver

class SettingsFragment : BaseFragment(), MvpView {

    /**
     * Declared as SettingsListener but only ever assigned a HomePresenter, which the casts to
     * BasePresenter and HomePresenter throughout this file rely on.
     */
    lateinit var mPresenter: SettingsListener

    lateinit var parentalControlManager: ParentalControlProvider2

    lateinit var mDebugUtility: DebugOptionsManager


    private lateinit var btnLogout: Button
    private lateinit var btnUpdateParentalControl: Button
    lateinit var tvUsername: TextView
    lateinit var customUrl: TextView
    lateinit var tvAppVersion: TextView
    internal lateinit var btnSelectLanguages: Button
    lateinit var btnSubs: Button
    lateinit var btnHelp: Button
    lateinit var btnPrivacyPolicy: Button

    private var ts: Long = 0
    private var counter = 0


    private lateinit var settingsBackground: ConstraintLayout
    private lateinit var separator: View
    var userItems: List<String> = ArrayList()
    var languageItems: List<String> = ArrayList()

    // The names the settings listeners and the back handler use for the members above
    fun getPresenter() = mPresenter
    val debugUtility get() = mDebugUtility
    val mParentalControlProvider get() = parentalControlManager
    /**
     * Delegating to a property reference makes debugTapCount read and write counter directly, and
     * timestamp does the same for ts.
     */
    var debugTapCount by ::counter
    var timestamp by ::ts
    /**
     * Errors are shown the same way as warnings, as a long toast.
     */
    fun showError(message: String) = showWarning(message)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets this fragment take part in the hosting activity's options menu callbacks.
        setHasOptionsMenu(true)

        // Register a handler for the back button
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressHandler(this, 11))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("SettingsFragment", "onCreateView  : --- start ---")
        val v = inflater.inflate(R.layout.fragment_settings, container, false)!!

        val activityComponent = activityComponent
        val appComponent = activityComponent.appComponent

        val dataManager = appComponent.dataManager()
        // checkNotNull throws a NullPointerException on a missing data manager, so setup stops
        // here rather than failing later inside the presenter.
        Preconditions.checkNotNull(dataManager)

        val schedulerProvider = SchedulerProviderFactory.create(activityComponent.activityModule)
        val compositeDisposable = CompositeDisposable()
        // This CompositeDisposable belongs to the presenter; initView later adds both certificate
        // observers to it.
        mPresenter = HomePresenter(dataManager, schedulerProvider, compositeDisposable, 2)

        val repository = appComponent.parentalControlProvider()
        Preconditions.checkNotNull(repository)
        parentalControlManager = repository

        // Both casts are checked only at run time: a provider or result of another type throws
        // ClassCastException before the null check runs.
        val debugOptionsManager = (appComponent.debugUtilityProvider as DebugUtilityProvider).get() as DebugOptionsManager
        Preconditions.checkNotNull(debugOptionsManager)
        mDebugUtility = debugOptionsManager

        (mPresenter as BasePresenter).view = this

        Log.d("SettingsFragment", "onCreateView  : --- end ---")
        return v
    }

    /**
     * The presenter is detached before super.onDestroyView, while this fragment's views still
     * exist.
     */
    override fun onDestroyView() {
        (mPresenter as BasePresenter).onDetach()
        super.onDestroyView()
    }

    override fun showEpg(epgEvent: EPGEvent) {
        // dummy
    }

    /**
     * Relies on mPresenter from onCreateView. userLangCode is read once here and used only for the
     * language-specific certificate request.
     */
    override fun initView(v: View) {
        Log.d("SettingsFragment", "setUp: before")
        val userLangCode = (mPresenter as BasePresenter).getLanguageCode()


        v?.let {
            btnLogout = it.findViewById(R.id.button_logout)
            btnUpdateParentalControl = it.findViewById(R.id.button_settings_update_parental_control)
            tvUsername = it.findViewById(R.id.textview_username)
            customUrl = it.findViewById(R.id.textview_custom_url)
            tvAppVersion = it.findViewById(R.id.textview_appversion)
            btnSelectLanguages = it.findViewById(R.id.button_select_languages)
            btnSubs = it.findViewById(R.id.button_subs)
            btnHelp = it.findViewById(R.id.button_help)
            btnPrivacyPolicy = it.findViewById(R.id.button_privacy_policy)
            settingsBackground = it.findViewById(R.id.settings_background)
            separator = it.findViewById(R.id.divider)
        }

        val theme = (mPresenter as BasePresenter).getUiResponse()
        // Color.parseColor throws IllegalArgumentException for a theme value that is not a valid
        // colour string, so one bad theme entry aborts the rest of initView.
        settingsBackground.setBackgroundColor(Color.parseColor(theme.defaultHexColorBackgroundColor))

        tvUsername.setTextColor(Color.parseColor(theme.defaultHexColorTextColor))
        btnHelp.setTextColor(Color.parseColor(theme.defaultHexColorTextColor))
        btnSubs.setTextColor(Color.parseColor(theme.defaultHexColorTextColor))
        btnPrivacyPolicy.setTextColor(Color.parseColor(theme.defaultHexColorTextColor))
        btnSelectLanguages.setTextColor(Color.parseColor(theme.defaultHexColorTextColor))
        separator.setBackgroundColor(Color.parseColor(theme.defaultHexColorTextColor))
        btnLogout.setTextColor(Color.parseColor(theme.defaultHexColorTextColor))

        // The radius is 32 density-independent pixels converted to device pixels: at density 1.5
        // this gives 48, and a fractional result is truncated by toInt.
        val cornerRadius = (32 * Resources.getSystem().displayMetrics.density).toInt()
        val background = GradientDrawable()
        background.setCornerRadius(cornerRadius.toFloat())
        background.setColor(Color.parseColor(theme.defaultHexColorBackgroundColorAlternative))

        // The rounded drawable in the alternative background colour sits behind the version label,
        // whose text uses the theme's main colour.
        tvAppVersion.background = background
        tvAppVersion.setTextColor(Color.parseColor(theme.defaultHexColorMainColor))
        customUrl.setTextColor(Color.parseColor(theme.defaultHexColorTextColor))
        btnUpdateParentalControl.setTextColor(Color.parseColor(theme.defaultHexColorTextColor))


        val prese = (mPresenter as HomePresenter)
        Log.d("SettingsPresenter", "onViewPrepared: before")
        Log.d("SettingsFragment", "updateSettings: " + ((prese.getMvpView() as SettingsFragment).mPresenter as BasePresenter).dataManager.preferencesHelper.getCountryCode())

        // The version string fills the format argument of the version_name resource, and the
        // result is sent with the language-specific certificate request.
        val versionName = resources.getString(R.string.version_name, "1.4.4-LigaT-133")

        // ConsumerSingleObserver calls its first consumer on success and its second on error; this
        // request passes codes 2 and 3 to them, the other request 0 and 1.
        val disposable = ConsumerSingleObserver<Any>(
            SettingsResultConsumer(prese, 2),
            SettingsResultConsumer(prese, 3)
        )
        prese.getApiKey().let { apikey ->
            val request = prese.dataManager.fetchCertificateForLanguage(apikey, versionName, userLangCode)
            // The request runs on the IO scheduler, and its result is delivered on the main thread
            // so the consumers can touch views.
            request
                .subscribeOn(prese.schedulerProvider.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(disposable)
        }
        // Holding the observer in the presenter's CompositeDisposable means disposing that
        // container also disposes the observer and stops a pending result from arriving.
        prese.compositeDisposable.add(disposable)

        val prese1 = (mPresenter as HomePresenter)
        val apiKeyNoLang = ConsumerSingleObserver<Any>(
            SettingsResultConsumer(prese1, 0),
            SettingsResultConsumer(prese1, 1)
        )
        // This second request sends only the API key, without language or version.
        prese1.getApiKey().let { apikey ->
            val request = prese1.dataManager.fetchCertificate(apikey)
            request
                .subscribeOn(prese1.schedulerProvider.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(apiKeyNoLang)
        }
        prese1.compositeDisposable.add(apiKeyNoLang)


        val mainActivity = activity as MainActivity
        val mainActivity1: MainActivity = mainActivity
        // Lets the screen rotate to any orientation the user's rotation setting allows.
        mainActivity1.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER)

        // Each button gets its own SettingsActionListener, and the number (1 for logout, 2 for
        // parental control, 0 for languages) is what tells them apart.
        btnLogout.setOnClickListener(
            SettingsActionListener(
                this,
                mainActivity,
                1
            )
        )
        btnUpdateParentalControl.setOnClickListener(
            SettingsActionListener(
                this,
                mainActivity,
                2
            )
        )


        // The greeting is followed by the signed-in user's name.
        tvUsername.text = getString(R.string.settings_welcome_greating) + ", " + (mPresenter as BasePresenter).dataManager.preferencesHelper.getDeviceModel()


        // The custom URL line is filled and made visible only when the presenter returns a
        // non-null URL; otherwise it keeps the visibility set in the layout.
        if ((mPresenter as BasePresenter).getCustomUrl() != null) {
            customUrl.text = resources.getString(
                R.string.settings_custom_url,
                (mPresenter as BasePresenter).getCustomUrl()
            )
            customUrl.visibility = View.VISIBLE
        }


        // The main activity's toolbar is hidden while this screen is set up; the activity layout
        // must contain toolbarMain, or this line throws NullPointerException.
        val toolbar = mainActivity1.findViewById<Toolbar>(R.id.toolbarMain)
        toolbar.visibility = View.GONE

        tvAppVersion.text =
            (getString(R.string.settings_app_version) + ": 1.4.4-LigaT-133")

        // The long-press listener copies whatever text this label holds when it is pressed.
        tvAppVersion.setOnLongClickListener(
        AppVersionCopyListener(this, mainActivity1)
        )

        // The language button opens the selection flow through code 0.
        btnSelectLanguages.setOnClickListener(
            SettingsActionListener(
                this,
                mainActivity1,
                0
            )
        )
    }


    /**
     * Uses the fragment's context, so it should only be called while the fragment is attached.
     */
    override fun showWarning(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
