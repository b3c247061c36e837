/*
 * Hosts the landing screen after sign-on. onCreate injects dependencies, attaches the presenter
 * and compares a stored value with a build string, leaving for sign-on when they differ. It then
 * applies the stored locale, binds views, picks a bottom-navigation menu from the presenter's
 * feature flags, and sets up search, the debug panel, toolbar theming and the cast button.
 * Bottom-navigation selection drives the navigation controller and the expanded toolbar content,
 * and onResume re-syncs both. Search text is debounced through one shared Handler before the
 * presenter searches, and playback starts through PlayerActivity intents; the QoE tracker is added
 * in onCreate and removed in onDestroy.
 */
package norvinia.cryptoplay.ui.main

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.doAfterTextChanged
import androidx.mediarouter.app.MediaRouteButton
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.bumptech.glide.Glide
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.common.GoogleApiAvailability
import norvinia.cryptoplay.CryptoPLAYApp
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.SearchResponse
import norvinia.cryptoplay.ui.base.BaseActivity
import norvinia.cryptoplay.ui.epg.EpgAdapter
import norvinia.cryptoplay.ui.main.showCaseCarousel.ShowCaseCarousel
import norvinia.cryptoplay.ui.main.showCaseCarousel.ShowCaseCarouselAdapter
import norvinia.cryptoplay.ui.movie.moviepromotedcarousel.MoviePromotedCarousel
import norvinia.cryptoplay.ui.player.PlayerActivity
import norvinia.cryptoplay.ui.signon.SignOnActivity
import norvinia.cryptoplay.utility.PlaybackState
import norvinia.cryptoplay.utility.PlaybackUpdateListener
import norvinia.cryptoplay.utility.PopupUtility
import norvinia.cryptoplay.utility.debugUtility.DEBUGPOSITION
import norvinia.cryptoplay.utility.debugUtility.DebugOption
import norvinia.cryptoplay.utility.debugUtility.DebugOptionsManager
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import io.reactivex.internal.observers.ConsumerSingleObserver
import java.util.Locale
import timber.log.Timber
import javax.inject.Inject

/**
 * Activity class for Landing page after successful login
 */
class MainActivity : BaseActivity(), MainView, MainAction, PlaybackUpdateListener {

    val popupUtility: PopupUtility = PopupUtility()
    @Inject
    lateinit var mParentalControlProvider: ParentalControlProvider
    @Inject
    lateinit var mDebugUtility: DebugOptionsManager
    @Inject
    lateinit var mPresenter: MainPresenter
    @Inject
    lateinit var showCaseCarouselAdapter: ShowCaseCarouselAdapter
    lateinit var inAppUpdate: InAppUpdate
    /**
     * Exposes the injected presenter, so it is usable only after the inject call in onCreate.
     */
    fun getPresenter(): MainPresenter = mPresenter
    @Inject
    lateinit var mLayoutManager: LinearLayoutManager
    private var dataObserver: ConsumerSingleObserver<*>? = null
    var isFirstLaunch: Boolean = false
    @Inject
    lateinit var adapter: EpgAdapter
    /**
     * Debounce window for search in milliseconds; a search runs only after the text has stayed
     * unchanged for this long.
     */
    val delayMillis = 500L
    /**
     * Single handler for all pending search posts, so clearing its queue cancels any earlier
     * scheduled search; it uses the looper of the thread that constructs the activity.
     */
    private val handler = Handler()
    private var pendingRunnable: Runnable? = null
    private var castContext: CastContext? = null
    private var imageCache: SessionManagerListener<CastSession>? = null
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED; InAppUpdate receives it in onCreate.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), InAppUpdateResultListener(this))
    lateinit var rvSearchResults: RecyclerView
    private lateinit var toolbar_button_back: ImageButton
    lateinit var toolbar_logo: ImageView
    lateinit var ivSearchIcon: ImageView
    lateinit var bottom_navigation: BottomNavigationView
    lateinit var advertCarousel: ShowCaseCarousel
    lateinit var expandedToolBarContent: FrameLayout
    lateinit var viewOverlay: View
    private lateinit var debugView: FrameLayout
    lateinit var etSearch: EditText
    lateinit var toolbar_title: TextView
    private lateinit var mainBackground: ConstraintLayout
    private lateinit var collapsedToolbar: CollapsingToolbarLayout
    private lateinit var moviePromotedCarousel: MoviePromotedCarousel

    companion object {
        /**
         * JvmField turns the constant into a plain static field for Java callers; its value is 0.
         */
        @JvmField
        val NO_FLAGS = 0
    }

    /**
     * Builds a PlayerActivity intent. The id extra depends on the item kind: TV wins over
     * catch-up, and anything else is treated as VOD.
     */
    fun startPlayer(
        childItem: HomeChildItem,
        isLiveChannelEPGClick: Boolean = false,
        isLiveChannelPlayFromStart: Boolean = false,
        parentalControlDisabled: Boolean,
    ) {
        val bundle = Intent(this, PlayerActivity::class.java)
        when {
            childItem.isTV -> bundle.putExtra("channelId", childItem.id)
            childItem.isCatchUp -> bundle.putExtra("catchUpId", childItem.id)
            else -> bundle.putExtra("vodId", childItem.id)
        }
        // An empty EPGEvent is attached on every call, so the player always finds an epgEvent
        // extra.
        bundle.putExtra("parentalControlDisabled", parentalControlDisabled)
        bundle.putExtra("epgEvent", EPGEvent())
        // Play-from-start takes priority over an EPG click: it forces continueWatching to 0 even
        // when isLiveChannelEPGClick is also true.
        when {
            isLiveChannelPlayFromStart -> {
                bundle.putExtra("continueWatching", 0)
            }
            isLiveChannelEPGClick -> {
                val channelId = childItem.channelId
                // Replaces the channelId extra set above with the item's channelId, and no
                // continueWatching extra is added in this branch.
                bundle.putExtra("channelId", channelId)
            }
            else -> {
                // Resume position is elapsedTime multiplied by 1000, so an elapsedTime of 90 is
                // sent as 90000.
                bundle.putExtra("continueWatching", childItem.elapsedTime * 1000)
            }
        }
        startActivity(bundle)
    }

    /**
     * This method is used to set up toolbar
     */
    fun setUpToolbar() {
        // Relies on toolbar_title, collapsedToolbar, toolbar_logo, ivSearchIcon, mainBackground
        // and toolbar_button_back being bound first; onCreate calls this only after its
        // findViewById block.
        val toolbarMain: Toolbar = findViewById(R.id.toolbarMain)
        setSupportActionBar(toolbarMain)
        val epgEvent = mPresenter.getUiResponse()
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Color.parseColor throws IllegalArgumentException for a null or malformed string, and
        // this call has no fallback.
        toolbar_title.setTextColor(Color.parseColor(epgEvent.defaultHexColorTopbarTextColor))

        collapsedToolbar.setContentScrimColor(Color.parseColor(epgEvent.defaultHexColorTopbarBackgroundColor))

        // Falls back to the account string resource when the UI response has no site name.
        toolbar_title.text = epgEvent.sitename ?: getString(R.string.txt_account)
        if (epgEvent.defaultSitenameHidden == true) {
            toolbar_title.visibility = View.GONE
        }
        // With an icon URL, Glide loads it asynchronously into the logo; otherwise the bundled
        // logo drawable is shown at once.
        if (epgEvent.iconUrl != null) {
            Glide.with(applicationContext).load(
                epgEvent.iconUrl,
            ).into(toolbar_logo)
        } else {
            toolbar_logo.setImageDrawable(resources.getDrawable(R.drawable.norvinia_cryptoplay_logo, null))
        }
        ivSearchIcon.imageTintList = ColorStateList.valueOf(
            Color.parseColor(epgEvent.defaultHexColorTopbarTextColor),
        )
        val mediaRouteButton: MediaRouteButton = findViewById(R.id.media_route_menu_item)
        mainBackground.setBackgroundColor(Color.parseColor(epgEvent.defaultHexColorBackgroundColor))
        val window = window
        val view = window.decorView
        val insetsController = WindowCompat.getInsetsController(window, view)
        // Set again below from isDark through ViewCompat; the later assignment decides the final
        // icon appearance.
        insetsController.isAppearanceLightStatusBars = false

        // A missing dark flag counts as a light background, which gives dark status-bar icons.
        val isDark = epgEvent.defaultIsTopbarBackgroundColorDark ?: false
        val startForeground: String? = epgEvent.defaultHexColorTopbarBackgroundColor
        // Chooses the status-bar color: a null or blank value gives MAGENTA, an unparsable one
        // gives RED after logging, and a valid hex string such as "#000000" is used as is.
        val color = if (startForeground != null && !startForeground.isBlank()) {
            try {
                Color.parseColor(startForeground)
            } catch (e: IllegalArgumentException) {
                Timber.e(e, "SetAndCheckColor error1")
                Color.RED
            }
        } else {
            Timber.w("SetAndCheckColor error2")
            Color.MAGENTA
        }
        window.statusBarColor = color
        window.decorView.run {
            // A dark background clears the light-status-bar flag so icons are drawn light; a light
            // background sets it so icons are drawn dark.
            systemUiVisibility = if (isDark) {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        val windowInsetsController = ViewCompat.getWindowInsetsController(window.decorView)
        if (windowInsetsController != null) {
            windowInsetsController.isAppearanceLightStatusBars = isDark.not()
        }

        // The landing page has no back target, so the back button is hidden, although its click
        // listener is still wired to onBackPressed.
        toolbar_button_back.visibility = View.GONE
        toolbar_button_back.setOnClickListener {
            onBackPressed()
        }
        toolbar_logo.visibility = View.VISIBLE
        ivSearchIcon.visibility = View.VISIBLE
    }

    /**
     * This method triggered when Activity created
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Injection must come before any use of the @Inject fields below, including the presenter
        // attach on the next line.
        mActivityComponent.inject(this)
        mPresenter.onAttach(this)
        // The launcher passed here was already registered when the activity was constructed.
        inAppUpdate = InAppUpdate(this, activityResultLauncher)
        inAppUpdate.checkForAppUpdate()

        val window = window
        val windowInsetController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetController.show(WindowInsetsCompat.Type.systemBars())

        val logger = Timber.asTree()
        Timber.tag("MainActivity")
        logger.d("preferences: " + mPresenter.dataManager.preferences.getAccessToken() + "; build: 1.4.4-Client-133")

        // A different stored build resets the session and returns to sign-on
        if (mPresenter.dataManager.preferences.getAccessToken() != "1.4.4-Client-133") {
            mPresenter.setLanguage("")
            mPresenter.dataManager.preferences.setDeviceId("")
            mPresenter.dataManager.preferences.setSessionToken("")
            (applicationContext as CryptoPLAYApp).startupTasks.setToken("")
            startActivity(Intent(this, SignOnActivity::class.java))
            finish()
            return
        }

        val language = mPresenter.getLanguage()
        // An empty stored language is replaced by "notset" before the Locale is built.
        val languageToLoad = if (language == "") {
            "notset"
        } else {
            language
        }
        val locale = Locale(languageToLoad)
        Locale.setDefault(locale)
        val config = baseContext.resources.configuration
        config.setLocale(locale)
        // Updates the base context's configuration and the JVM default locale, so resources loaded
        // after this point resolve for the chosen language.
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)

        // Balanced by removeQoe in onDestroy.
        mPresenter.dataManager.addQoe(PlaybackState.qoeTracker)

        rvSearchResults = findViewById(R.id.rv_search_results)
        toolbar_button_back = findViewById(R.id.btn_back)
        toolbar_logo = findViewById(R.id.iv_logo)
        ivSearchIcon = findViewById(R.id.btn_search)
        bottom_navigation = findViewById(R.id.bottom_navigation)
        advertCarousel = findViewById(R.id.adv_carousel)
        expandedToolBarContent = findViewById(R.id.fl_expanded_toolbar_content)
        viewOverlay = findViewById(R.id.view_overlay)
        debugView = findViewById(R.id.fragment_debug_option)
        etSearch = findViewById(R.id.et_search_text)
        toolbar_title = findViewById(R.id.txt_toolbar_title)
        val appBarLayout: AppBarLayout = findViewById(R.id.app_bar_layout)
        mainBackground = findViewById(R.id.mainBackground)
        collapsedToolbar = findViewById(R.id.collapsing_toolbar)
        moviePromotedCarousel = findViewById(R.id.movie_promoted_carousel)

        Timber.tag("MainActivity")
        logger.d("setUp")
        // Colors the titles of the menu from the layout with home selected; any menu inflated
        // below is recolored only by later selection or onResume.
        updateNavTitleColors(R.id.main_navigation)

        // Each selection recolors titles, shows the expanded toolbar only for home, and navigates;
        // returning true marks the item as selected.
        bottom_navigation.setOnNavigationItemSelectedListener { menuItem ->
            updateNavTitleColors(menuItem.itemId)
            expandedToolBarContent.visibility =
                if (menuItem.itemId == R.id.main_navigation) View.VISIBLE else View.GONE
            // the TV guide opens the page last chosen there (tb_mode): the daily list or the grid
            val page = if (menuItem.itemId == R.id.epgFragment && mPresenter.dataManager.getSessionId() == "epg_list") R.id.epgListFragment else menuItem.itemId
            Navigation.findNavController(this, R.id.fragmentContainer).navigate(page)
            true
        }
        // With a reselection listener set, tapping the current item does not call the selection
        // listener, so the page is not navigated to again.
        bottom_navigation.setOnNavigationItemReselectedListener {
        }

        // Each of the following checks matches one exact combination of the vod, tv and npvr
        // flags. When all three are true, or any flag is null, no block runs and the layout's own
        // menu stays.
        if (mPresenter.getFeatures().vod == false && mPresenter.getFeatures().tv == true &&
            mPresenter.getFeatures().npvr == true
        ) {
            bottom_navigation.menu.clear()
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_without_movie)
        }

        if (mPresenter.getFeatures().vod == false && mPresenter.getFeatures().tv == false &&
            mPresenter.getFeatures().npvr == true
        ) {
            bottom_navigation.menu.clear()
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_without_menu)
        }

        if (mPresenter.getFeatures().vod == false && mPresenter.getFeatures().tv == false &&
            mPresenter.getFeatures().npvr == false
        ) {
            bottom_navigation.menu.clear()
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_home_only_menu)
        }

        if (mPresenter.getFeatures().vod == false && mPresenter.getFeatures().tv == true &&
            mPresenter.getFeatures().npvr == false
        ) {
            bottom_navigation.menu.clear()
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_home_epg_menu)
        }

        if (mPresenter.getFeatures().vod == true && mPresenter.getFeatures().tv == false &&
            mPresenter.getFeatures().npvr == true
        ) {
            bottom_navigation.menu.clear()
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_home_movie_menu)
        }

        if (mPresenter.getFeatures().vod == true && mPresenter.getFeatures().tv == false &&
            mPresenter.getFeatures().npvr == false
        ) {
            bottom_navigation.menu.clear()
            bottom_navigation.inflateMenu(R.menu.bottom_navigation_main_menu)
        }

        if (mPresenter.getFeatures().vod == true && mPresenter.getFeatures().tv == true &&
            mPresenter.getFeatures().npvr == false
        ) {
            bottom_navigation.menu.clear()
            bottom_navigation.inflateMenu(R.menu.main_navigation_without_epg)
        }

        viewOverlay.setOnClickListener {
            stopTimerForDebugUtility()
        }

        // Requested before the carousel's auto-scroll, which onResume starts only when the adapter
        // already has items.
        mPresenter.fetchShowCases()

        // Show the debug view inside the transparent layout box for on-screen log information
        mDebugUtility.debugEnabled.observe(this) { isDebug ->
            if (isDebug == true) {
                mDebugUtility.selectedOption.observe(this) { debugOption: DebugOption ->
                    if (debugOption.selected) {
                        // Options placed on top of home are not drawn into debugView here; any
                        // deselected option hides the whole panel.
                        if (debugOption.position != DEBUGPOSITION.onTopOfHome) {
                            debugView.visibility = View.VISIBLE
                            debugOption.createView(this, debugView)
                        }
                    } else {
                        debugView.visibility = View.GONE
                    }
                    // The option titled "WebP Option" also drives PlaybackState.isEnabled, in both
                    // its selected and its deselected state.
                    if (debugOption.title == "WebP Option") {
                        PlaybackState.isEnabled = debugOption.selected
                    }
                }
            }
        }

        ivSearchIcon.setOnClickListener(SearchToggleListener(this, 2))

        // Every text change goes through the debounce in onSearchRequested, including clearing the
        // field.
        etSearch.doAfterTextChanged { editable ->
            onSearchRequested(editable)
        }

        // The layout manager is injected, so its orientation is set here before it is attached to
        // the list.
        mLayoutManager.orientation = RecyclerView.VERTICAL
        rvSearchResults.layoutManager = mLayoutManager
        rvSearchResults.itemAnimator = DefaultItemAnimator()
        // The adapter gets this activity as helper and the UI response for theming before it is
        // attached, then starts from an empty SearchResponse.
        adapter.helper = this

        val epgEvent = mPresenter.getUiResponse()
        adapter.uiResponse = epgEvent
        rvSearchResults.adapter = adapter
        adapter.updateSearchResults(SearchResponse(true))

        setUpToolbar()

        val mediaRouteButton: MediaRouteButton = findViewById(R.id.media_route_menu_item)

        // Any result other than 0, which is ConnectionResult.SUCCESS, hides the cast button
        // without touching CastContext.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) != 0) {
            mediaRouteButton.visibility = View.GONE
        } else { try {
            castContext = CastContext.getSharedInstance(this)
            CastButtonFactory.setUpMediaRouteButton(applicationContext, mediaRouteButton)
            // The receiver application id comes from preferences, so casting targets whatever
            // receiver is stored there.
            castContext?.setReceiverApplicationId(mPresenter.dataManager.preferences.getCastReceiverId())

            val sessionListener = object : SessionManagerListener<CastSession> {}
            // The listener is kept in imageCache and then registered with the session manager; its
            // methods all use the interface defaults.
            imageCache = sessionListener
            // The !! throws when there is no session manager. The catch below then hides the cast button.
            castContext?.sessionManager!!.removeSessionManagerListener(sessionListener)
            imageCache?.let { listener ->
                castContext?.sessionManager!!.addSessionManagerListener(listener)
            }
            // The UI response can hide the cast button even when cast initialised without error.
            if (mPresenter.getUiResponse().defaultChromecastHidden == true) {
                mediaRouteButton.visibility = View.GONE
            }
        } catch (e: Exception) {
            Timber.e(e, "error: get CastContext Instance")
            mediaRouteButton.visibility = View.GONE
        } }
    }

    /** The EPG list's back press: the home item, whose listener opens the home page through the nav controller. */
    fun gotoHome() {
        // Setting selectedItemId also runs the selection listener, so titles are recolored and the
        // expanded toolbar content is shown.
        bottom_navigation.selectedItemId = R.id.main_navigation
    }

    /**
     * Method to make bottom navigation text item selection.
     */
    fun updateNavTitleColors(selectedItemId: Int) {
        val menu = bottom_navigation.menu
        for (i in 0 until menu.size()) {
            val menuItem = menu.getItem(i)
            val s = SpannableString(menuItem.title.toString())
            if (menuItem.itemId == selectedItemId) {
                s.setSpan(
                    ForegroundColorSpan(
                        Color.parseColor(
                            (mPresenter.getUiResponse().defaultHexColorTextColor),
                        ),
                    ),
                    0,
                    s.length,
                    0,
                )
                menuItem.title = s
            } else {
                s.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this,
                            R.color.cardview_dark_background,
                        ),
                    ),
                    0,
                    s.length,
                    0,
                )
                menuItem.title = s
            }
        }
    }

    /**
     * This method is used for search API.
     */
    private fun onSearchRequested(editable: Editable?) {
        // Debounces search. Each change empties and hides the results and cancels everything
        // queued on the handler, then schedules a check delayMillis later. Typing "a" and then "b"
        // 200 ms apart cancels the first post, and one search for "ab" runs 500 ms after the "b".
        if (editable != null) {
            adapter.clear()
            rvSearchResults.visibility = View.GONE
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                // The Editable is the live field content, so this tests the text as it is when the
                // post runs, not when it was scheduled.
                if (editable.isNotEmpty()) {
                    mPresenter.onSearchRequested(editable)
                    adapter.clear()
                    rvSearchResults.visibility = View.VISIBLE
                } else {
                    rvSearchResults.visibility = View.GONE
                }
            }, delayMillis)
        }
    }

    /**
     * Calls call() on every option the debug manager holds; it runs when the overlay view is
     * tapped.
     */
    private fun stopTimerForDebugUtility() {
        mDebugUtility.apply {
            val lVOption = options
            for (option in lVOption) {
                option.call()
            }
        }
    }

    override fun onDestroy() {
        val logger = Timber.asTree()
        Timber.tag("MainActivity")
        logger.d("onDestroy")
        super.onDestroy()
        // Removes the selectedOption observers added inside the debugEnabled observer in onCreate.
        mDebugUtility.selectedOption.removeObservers(this)
        inAppUpdate.onDestroy()
        mPresenter.dataManager.removeQoe(PlaybackState.qoeTracker)
        // Removes the shared tracker from the data manager before its own onDestroy, reversing the
        // addQoe step in onCreate.
        PlaybackState.qoeTracker.onDestroy()
    }

    override fun onPause() {
        val logger = Timber.asTree()
        Timber.tag("MainActivity")
        logger.d("onPause")
        // Auto-scroll stops while the activity is not in the foreground and is restarted in
        // onResume.
        advertCarousel.stopAutoScroll()
        (applicationContext as CryptoPLAYApp).startupTasks.isInBackground = true
        super.onPause()
    }

    override fun onResume() {
        val logger = Timber.asTree()
        Timber.tag("MainActivity")
        logger.d("onResume")
        (applicationContext as CryptoPLAYApp).startupTasks.isInBackground = false
        // Auto-scroll restarts only when the carousel adapter has at least one item.
        if (showCaseCarouselAdapter.items.size > 0) {
            advertCarousel.startAutoScroll()
        }
        super.onResume()
        inAppUpdate.onResume()

        // Re-syncs the expanded toolbar content with the current tab, which may have changed while
        // the activity was away.
        if (bottom_navigation.selectedItemId == R.id.main_navigation) {
            expandedToolBarContent.visibility = View.VISIBLE
        } else {
            expandedToolBarContent.visibility = View.GONE
        }

        updateNavTitleColors(bottom_navigation.selectedItemId)

        Timber.tag("MainActivity")
        logger.d("onResume" + "->bottom_navigation.selectedItemId:" + (bottom_navigation.selectedItemId))
        Timber.tag("MainActivity")
        logger.d("onResume" + "->expandedToolBarContent.visibility:" + (expandedToolBarContent.visibility))
    }

    /**
     * Playback progress updates are accepted but ignored by this activity.
     */
    override fun onPlaybackUpdate(progress: Int, maxMinute: Int, isSeeking: Boolean) {}

    override fun showEpg(epgEvent: EPGEvent) {
        // The play action captures the event and starts the player with only the epgEvent extra,
        // with no channel, catch-up or VOD id.
        val onEpgPlayClicked = {
            val intent = Intent(this, PlayerActivity::class.java)
            intent.putExtra("epgEvent", epgEvent)
            startActivity(intent)
        }
        // The popup gets the UI response for theming and the parental control provider, and the
        // play action runs only when the popup's play button calls it.
        val epgPopUp = PopupUtility.buildEpgPopup(
            this@MainActivity,
            epgEvent,
            onEpgPlayClicked,
            mPresenter.getUiResponse(),
            mParentalControlProvider,
        )
        epgPopUp.show()
    }
}
