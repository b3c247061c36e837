/*
 * Shows one home category as a vertical, paged list. onCreateView reads the category id, name,
 * position and type from the arguments, injects dependencies and hands the view to the presenter.
 * initView needs those fields set first; it wires the list, adapter, scroll pagination and loader,
 * makes one of three data requests and puts the activity toolbar into category mode. onDestroyView
 * detaches the presenter and undoes those toolbar and bottom-navigation changes, so the two must
 * stay paired.
 */
package norvinia.cryptoplay.ui.home

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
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
import norvinia.cryptoplay.ui.main.ChildItemActionListener
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.utility.ChannelListInterface
import norvinia.cryptoplay.utility.SpeedyLinearLayoutManager
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider

import javax.inject.Inject

import kotlin.jvm.internal.Ref

import tasks.TaskPair

class HomeCategoryFragment : BaseFragment(),
    ChannelListInterface, MvpView {
    
    private lateinit var progressBar: ProgressBar
    lateinit var rvHomeCategoryList: RecyclerView
    @Inject
    lateinit var mPresenter: HomePresenter
    @Inject
    lateinit var adapter: HomeCategoryAdapter
    /**
     * offset stays 0 in this class and is only passed to the first programs request in initView.
     */
    var position = 0
    var offset = 0
    var assetCategoryId = -1
    private var categoryName = ""
    @Inject
    lateinit var mLayoutManager: SpeedyLinearLayoutManager
    @Inject
    lateinit var mParentalControlProvider: ParentalControlProvider
    val pageSize = 20
    private var type: String = ""
    var selectedPosition = -1
    private lateinit var expandedToolBarContent: FrameLayout
    /**
     * Holds the expanded toolbar content's visibility from before initView hid it; onDestroyView
     * writes it back.
     */
    var savedToolbarVisibility = View.GONE

    /**
     * Writes nothing to the bundle; fields kept across recreation come from the retained instance
     * set in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance, and so its fields and injected adapter, across activity
        // recreation.
        retainInstance = true
        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        val callback: OnBackPressedCallback = BackPressHandler(this, 6)
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView  : --- start ---")
        // Assumes the host is MainActivity; the cast throws otherwise.
        val activity = context as MainActivity
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.visibility = View.GONE
        val view = inflater.inflate(R.layout.home_category_fragment, container, false)
        // Must run before mPresenter is used below, because the injected fields are lateinit and
        // throw until set.
        activityComponent!!.inject(this)
        // The arguments bundle is required, but each key has a default. An assetCategoryId of -1
        // means none was given, and -2 selects recently watched in initView.
        assetCategoryId = arguments!!.getInt("assetCategoryId", -1)
        categoryName = arguments!!.getString("categoryName", "")
        position = arguments!!.getInt("position", 0)
        type = arguments!!.getString("type", "")

        mPresenter.onViewPrepared(this)
        Log.d(TAG, "onCreateView  : --- end ---")
        return view
    }

    override fun initView(view: View) {
        Log.d(TAG, "setUp: before")
        if (view != null) {
            rvHomeCategoryList = view.findViewById(R.id.rv_home_category_list)
            progressBar = view.findViewById(R.id.progress_bar)
            // Looked up in the activity rather than in this fragment's view, because the expanded
            // toolbar is part of the host layout.
            expandedToolBarContent = requireActivity().findViewById(R.id.fl_expanded_toolbar_content)
        }
        val childItems = mPresenter.getUiResponse()
        mLayoutManager.orientation = RecyclerView.VERTICAL
        mLayoutManager.reverseLayout = false

        rvHomeCategoryList.layoutManager = mLayoutManager
        rvHomeCategoryList.itemAnimator = DefaultItemAnimator()
        rvHomeCategoryList.adapter = adapter
        // Holds back restoring scroll state until the adapter has items, so a restore that comes
        // before the first data arrives is not lost.
        adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        adapter.mCallback = this
        adapter.ui = childItems
        rvHomeCategoryList.addOnScrollListener(
            ScrollPaginationListener(
                adapter,
                rvHomeCategoryList.layoutManager as LinearLayoutManager,
                0
            )
        )
        this.adapter.loader = TaskPair(this, 20)

        // The first request asks for two pages: with pageSize 20 the limit is 40, at the current
        // offset, which starts at 0.
        val start = pageSize * 2
        Log.d(TAG, "setUp: start asking for limit = $start and offset = $offset")

        // Type "3" is checked before the id, so a PVR category whose id is -2 still goes to
        // getDataForPvr and not to recently watched.
        if (type == "3") {
            mPresenter.getDataForPvr(assetCategoryId)
        } else if (assetCategoryId != -2) {
            mPresenter.requestPrograms(assetCategoryId, start, offset)
        } else {
            mPresenter.getRecentlyWatched()
        }

        val toolbar: Toolbar = (context as MainActivity).findViewById(R.id.toolbarMain)
        toolbar.visibility = View.VISIBLE
        val toolbarTitle = toolbar.findViewById<TextView>(R.id.txt_toolbar_title)
        val backIcon = toolbar.findViewById<ImageView>(R.id.btn_back)
        val hamburgerIcon = toolbar.findViewById<ImageButton>(R.id.hamburger_icon)
        val toolbarLogo = toolbar.findViewById<ImageView>(R.id.iv_logo)
        toolbarTitle.text = categoryName
        backIcon.visibility = View.VISIBLE
        hamburgerIcon.visibility = View.VISIBLE
        toolbarLogo.visibility = View.GONE
        // Saved before hiding, so the content gets back its earlier visibility rather than being
        // forced to VISIBLE.
        savedToolbarVisibility = expandedToolBarContent.visibility
        expandedToolBarContent.visibility = View.GONE
    }


    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    override fun onEpgEventSelected(epgEvent: EPGEvent) {
    }

    fun showDetailView(childItem: HomeChildItem) {
        // Shared between both popup callbacks
        val handled = Ref.BooleanRef()
        val itemCallback = ChildItemActionListener(context as MainActivity, childItem, handled)
        // resultCallback is the same object as itemCallback, not a second listener.
        val resultCallback = itemCallback
        val mainActivity = context as MainActivity
        activity?.let {
            mainActivity.popupUtility.show_detailview(
                it, childItem, mPresenter.getUiResponse(), mParentalControlProvider,
                resultCallback, itemCallback, this, 0, 0, true
            )
        }
    }


    /**
     * Reverses what onCreateView and initView changed in the host: the toolbar, the expanded
     * content and the bottom navigation. It goes through context, so it needs the fragment to
     * still be attached.
     */
    override fun onDestroyView() {
        mPresenter.onDetach()
        super.onDestroyView()
        (context as MainActivity).popupUtility.close_detailview()
        val mainActivity = context as MainActivity
        mainActivity.setUpToolbar()
        expandedToolBarContent.visibility = savedToolbarVisibility
        mainActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.visibility = View.VISIBLE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (context as MainActivity).popupUtility.reshow_detailview()
        // Remembered before the views are dropped, so the list can scroll back to the same row
        // afterwards.
        val firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition()
        // Clearing the pool and removing all views forces the rows to be built again under the new
        // configuration.
        rvHomeCategoryList.recycledViewPool.clear()
        rvHomeCategoryList.removeAllViews()
        // -1 means no row was visible, for example with an empty list, so no scroll is made.
        if (firstVisibleItem != -1) {
            mLayoutManager.scrollToPositionWithOffset(firstVisibleItem, 0)
        }
    }

    override fun onPlaybackUpdate(position: Int, state: Int, playWhenReady: Boolean) {
        Log.d(TAG, "onDialogUpdate")
    }


    companion object {
        private val TAG = "HomeCategoryFragment"
    }
}
