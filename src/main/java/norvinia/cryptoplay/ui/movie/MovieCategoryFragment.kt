/*
 * Shows one asset category's programs as a vertical, paginated list and adjusts the host
 * MainActivity's chrome while it is on screen. onCreateView builds the HomePresenter, the
 * MovieCategoryAdapter and the layout manager and reads the arguments. initView then wires these
 * into the RecyclerView, requests the first page and retitles the toolbar, so onCreateView must
 * run first or the lateinit fields throw. onDestroyView undoes the chrome changes, and
 * showDetailView opens the item popup.
 */
package norvinia.cryptoplay.ui.movie

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.backpress.BackPressHandler
import com.google.android.material.bottomnavigation.BottomNavigationView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BaseFragment
import norvinia.cryptoplay.ui.base.MvpView
import norvinia.cryptoplay.ui.home.HomePresenter
import norvinia.cryptoplay.ui.home.ScrollPaginationListener
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.utility.PlaybackUpdateListener
import norvinia.cryptoplay.utility.SpeedyLinearLayoutManager
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import di.SchedulerProviderFactory
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.internal.Ref

class MovieCategoryFragment : BaseFragment(), MvpView, PlaybackUpdateListener {

    /**
     * Replaced in onCreateView by the "assetCategoryId" argument; -1 remains when that key is
     * absent.
     */
    var assetCategoryId: Int = -1
    var categoryName: String = ""
    var position: Int = 0
    var selectedPosition = -1
    /**
     * The first request asks for pageSize * 2 items, so with 20 here it requests 40 entries at
     * pageIndex 0.
     */
    val pageSize = 20
    var pageIndex = 0

    lateinit var rvMovieCategoryList: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var mLayoutManager: SpeedyLinearLayoutManager
    lateinit var mPresenter: HomePresenter
    lateinit var mParentalControlProvider: ParentalControlProvider
    lateinit var adapter: MovieCategoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance, and so its fields such as categoryName, across activity
        // re-creation.
        retainInstance = true
        // Registered with the fragment as lifecycle owner, so the back-press callback is removed
        // automatically when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressHandler(this, 8))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

         // Requires the host to be MainActivity, or this cast throws; the bottom navigation hidden
         // here is shown again in onDestroyView.
         val currentMainActivity = context as MainActivity
         val bottomNavView =
             currentMainActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
         bottomNavView?.visibility = View.GONE

        val view = inflater.inflate(R.layout.fragment_movie_category, container, false)

        val appComponent = activityComponent.appComponent
        val dataManager = appComponent.dataManager()
        // Throws IllegalArgumentException before the presenter is built if the component has no
        // data manager.
        requireNotNull(dataManager)

        mPresenter = HomePresenter(
            dataManager,
            SchedulerProviderFactory.create(activityComponent.executors),
            CompositeDisposable(),
            1
        )

        mParentalControlProvider = appComponent.parentalControlProvider()!!

        adapter = MovieCategoryAdapter(
            ArrayList(),
            activityComponent.executors.dialogHost!!,
            mParentalControlProvider
        )

        mLayoutManager = SpeedyLinearLayoutManager(LinearLayoutManager.VERTICAL)

        // The !! requires an arguments bundle; missing keys fall back to -1, "" and 0 instead of
        // failing.
        assetCategoryId = arguments?.getInt("assetCategoryId", -1)!!
        categoryName = arguments?.getString("categoryName", "")!!
        position = arguments?.getInt("position", 0)!!

        mParentalControlProvider = appComponent.parentalControlProvider()!!
        mPresenter.view = this

        return view
    }

    override fun onDestroyView() {
        // The presenter is detached before the views go away, then the detail popup is closed, the
        // toolbar reset and the bottom navigation shown again.
        mPresenter.onDetach()
        super.onDestroyView()
        val mainActivity = context as MainActivity
        mainActivity.popupUtility.close_detailview()
        mainActivity.setUpToolbar()

        val bottomNavView =
            mainActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavView?.visibility = View.VISIBLE
    }

    override fun showEpg(epgEvent: EPGEvent) {}

    /**
     * Attaches the adapter and layout manager, hands the adapter this fragment and the presenter's
     * uiResponse, adds scroll pagination, then requests programs for assetCategoryId before
     * configuring the toolbar.
     */
    override fun initView(view: View) {

        if (view != null) {
            rvMovieCategoryList = view.findViewById(R.id.recycler_view)
            progressBar = view.findViewById(R.id.progressBar)
        }

        val uiResponse = mPresenter.uiResponse
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvMovieCategoryList.layoutManager = mLayoutManager
        rvMovieCategoryList.itemAnimator = DefaultItemAnimator()
        rvMovieCategoryList.adapter = adapter

        adapter.fragment = this
        adapter.ui = uiResponse

        // Scroll pagination
        rvMovieCategoryList.addOnScrollListener(
            ScrollPaginationListener(
                adapter,
                rvMovieCategoryList.layoutManager as LinearLayoutManager,
                2
            )
        )

        // --------------------------- CONTENT LOAD --------------------------

         mPresenter.requestPrograms(assetCategoryId, pageSize * 2, pageIndex)

        val mainActivity = context as MainActivity

        // The toolbar shows categoryName, with search and back visible and the logo hidden;
        // setUpToolbar in onDestroyView resets it.
        val homeToolbar = mainActivity.findViewById<View>(R.id.toolbarMain) as Toolbar

        homeToolbar.visibility = View.VISIBLE

        val toolbar_title = homeToolbar.findViewById<TextView>(R.id.txt_toolbar_title)

        val iv_search = homeToolbar.findViewById<ImageView>(R.id.btn_search)

        val iv_close = homeToolbar.findViewById<ImageButton>(R.id.btn_back)

        val iv_menuToggle = homeToolbar.findViewById<ImageView>(R.id.iv_logo)

        toolbar_title.text = categoryName

        iv_search.visibility = View.VISIBLE
        iv_close.visibility = View.VISIBLE
        iv_menuToggle.visibility = View.GONE

    }


    /**
     * progressBar is lateinit and set only in initView, so calling this or showLoading earlier
     * throws UninitializedPropertyAccessException.
     */
    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    // Opens the detail popup for the given item
    fun showDetailView(cell: HomeChildItem) {

        // DetailActionHandler and PinResultFlagListener receive this same Ref, so a value one of
        // them writes is the one the other reads.
        val pinVerified = Ref.BooleanRef()

        val stateChangeListener = DetailActionHandler(this, 0, cell, pinVerified)

        val onPinResultCallback = PinResultFlagListener(pinVerified, 0)

        val theMain = context as MainActivity

        // Returns without showing anything if no base activity exists; the MainActivity cast above
        // has already run, so a wrong host fails first.
        val hostScreen = baseActivity ?: return

        theMain.popupUtility.show_detailview(
            hostScreen,
            cell,
            mPresenter.uiResponse,
            mParentalControlProvider,
            onPinResultCallback,
            stateChangeListener,
            this,
            0,
            0,
            true,
            true
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val mainActivity = context as MainActivity
        mainActivity.popupUtility.reshow_detailview()

        // Read before the views are removed; -1 means no item is visible, for example in an empty
        // list, and then no scroll is made.
        val pos = mLayoutManager.findFirstVisibleItemPosition()
        // Clearing the pool and removing the children forces every row to be inflated again, so
        // rows built under the old configuration are not reused.
        rvMovieCategoryList.recycledViewPool.clear()
        rvMovieCategoryList.removeAllViews()

        // Restore the scroll position after the views were dropped
        if (pos != -1) {
            mLayoutManager.scrollToPositionWithOffset(pos, 0)
        }
    }

    override fun onPlaybackUpdate(p0: Int, p1: Int, p2: Boolean) {
    }

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }
}
