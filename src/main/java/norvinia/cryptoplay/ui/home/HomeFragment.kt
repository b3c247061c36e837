/*
 * Builds the home screen: a vertical list of rows (favorites, continue watching, TV, movie and
 * general categories) above a list of messages, filled from presenter callbacks. onCreateView
 * creates the presenter, adapters and layout managers, and initView, which uses them, wires the
 * lists and starts the requests. Each callback turns its reply into rows, places them in the
 * adapter's item list and asks for each category's contents. The shared counter pendingRequests
 * tracks outstanding replies, so the empty-state text can appear only once every source has
 * answered empty. General categories arrive in batches of five behind a loading row that
 * loadMoreCategories replaces.
 */
package norvinia.cryptoplay.ui.home

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.backpress.BackPressHandler
import norvinia.cryptoplay.BuildConfig
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.data.network.model.CategoryResponse
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.LastUsedAssetsResponse
import norvinia.cryptoplay.data.network.model.MessagesResponse
import norvinia.cryptoplay.ui.base.BaseFragment
import norvinia.cryptoplay.ui.base.MvpView
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.ui.player.PlayerActivity
import norvinia.cryptoplay.ui.signon.MessageAdapter
import norvinia.cryptoplay.ui.signon.MessageSelectionListener
import norvinia.cryptoplay.utility.BundleKeys
import norvinia.cryptoplay.utility.PlaybackUpdateListener
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import di.SchedulerProviderFactory

import io.reactivex.disposables.CompositeDisposable
import tasks.TaskPair
import timber.log.Timber

/**
 * Acts as the presenter's view and receives its results on the methods below; it also gets
 * playback updates from the player and message taps from the message list.
 */
class HomeFragment : BaseFragment(), PlaybackUpdateListener, MessageSelectionListener, MvpView {

    /**
     * Each flag is set only when its request answered with nothing, and never reset;
     * updateNoDataVisibility shows the empty text only if all five are true.
     */
    private var favoritesEmpty = false
    private var tvCategoriesEmpty = false
    private var categoriesEmpty = false
    private var movieCategoriesEmpty = false
    private var lastUsedEmpty = false
    /**
     * Set to the size of the latest TV and movie category replies.
     */
    private var tvCategoryCount = 0
    private var movieCategoryCount = 0

    private lateinit var rvHomeList: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvNoData: TextView
    private lateinit var mPresenter: HomePresenter2
    private lateinit var mHomeParentItemAdapter: HomeParentItemAdapter
    private lateinit var mLayoutManager: LinearLayoutManager
    lateinit var mParentalControlProvider: ParentalControlProvider
    lateinit var rvmessage: RecyclerView
    var timestamp: Long = 0L
    private lateinit var mLayoutManagerMessage: LinearLayoutManager
    lateinit var mMessageAdapter: MessageAdapter
    /**
     * The full general category list from the last reply, kept so that loadMoreCategories can take
     * the next batch from it.
     */
    private val categoryList = ArrayList<CategoryResponse>()
    /**
     * The rows built by the last onCategoriesReceived call, preloaded rows plus, for long lists,
     * the loading row.
     */
    private val categoryDetailList = ArrayList<CategoryDetailResponse>()
    /**
     * Stays -1 until initView starts the requests, so updateNoDataVisibility cannot see zero
     * before then.
     */
    var pendingRequests = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        // The handler is registered with this fragment as lifecycle owner, so it is removed when
        // the fragment is destroyed.
        val callback = BackPressHandler(this, 7)
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(TAG, "onCreateView  : --- start ---")
        val view = inflater.inflate(R.layout.fragment_home_page, container, false)
        // The presenter gets a fresh CompositeDisposable each time the view is created, and
        // onDestroyView detaches it again.
        mPresenter = HomePresenter2(
            activityComponent.component.dataManager,
            SchedulerProviderFactory.create(activityComponent.executors),
            CompositeDisposable()
        )
        // This cast assumes the executors' context is an AppCompatActivity. Any other type throws a
        // ClassCastException here.
        val activityContext = activityComponent.executors.context as AppCompatActivity
        mHomeParentItemAdapter = HomeParentItemAdapter(
            ArrayList(),
            activityContext,
            activityComponent.component.parentalControlProvider()
        )
        mLayoutManager = activityComponent.createLayoutManager()
        mParentalControlProvider = activityComponent.component.parentalControlProvider()
        mLayoutManagerMessage = activityComponent.createLayoutManager()
        mMessageAdapter = MessageAdapter()
        // The view is attached last, after the adapters it will fill already exist.
        mPresenter.view = this
        Log.d(TAG, "onCreateView  : --- end ---")
        return view
    }

    override fun onDestroyView() {
        // The presenter is detached, its calls disposed, before the view is torn down, while the
        // fragment is still attached.
        mPresenter.onDetach()
        super.onDestroyView()
        (context as MainActivity).popupUtility.close_detailview()
    }

    override fun showEpg(epgEvent: EPGEvent) {
        // The player starts on the event's channel with parental control turned off for this
        // launch.
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra(
            "channelId",
            epgEvent.channelId
        )
        intent.putExtra("epgEvent", epgEvent)
        intent.putExtra("parentalControlDisabled", true)
        startActivity(intent)
    }

    override fun onMessageSelected(msg: MessagesResponse) {
        // An empty link does nothing; any other text is handed to whatever app handles ACTION_VIEW
        // for that URI.
        if (msg.link != "") {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(msg.link))
            startActivity(i)
        }
    }

    override fun initView(view: View) {
        Log.d(TAG, "setUp: before")
        // The user response supplies the site settings and colors used below and is also handed to
        // both adapters.
        val uiResponse = mPresenter.userResponse()
        Log.d(TAG, "setUp: Sitename: ${uiResponse.sitename}")
        if (view != null) {
            rvHomeList = view.findViewById(R.id.rvHomeList)
            tvNoData = view.findViewById(R.id.tvNoData)
            progressBar = view.findViewById(R.id.progressBar)
            rvmessage = view.findViewById(R.id.rvMessage)
        }
        // The message adapter reports taps back to onMessageSelected.
        mMessageAdapter.let {
            it.callbacks = this
            it.ui = mPresenter.userResponse()
        }

        // config message
        mLayoutManagerMessage.let {
            it.orientation = LinearLayoutManager.VERTICAL
            rvmessage.layoutManager = it
        }
        rvmessage.itemAnimator = DefaultItemAnimator()
        rvmessage.adapter = mMessageAdapter

        mLayoutManager.let {
            it.orientation = LinearLayoutManager.VERTICAL
            rvHomeList.layoutManager = it
        }
        rvHomeList.itemAnimator = DefaultItemAnimator()
        rvHomeList.adapter = mHomeParentItemAdapter

        mHomeParentItemAdapter.let {
            // Row callbacks such as showEpg and onPlaybackUpdate come back to this fragment.
            it.mCallback = this
            it.ui = uiResponse
            it.utilityHelper = TaskPair(this, 21)
        }

        // The scroll listener gets the same adapter and layout manager that were just set on the
        // list.
        rvHomeList
            .addOnScrollListener(
                ScrollPaginationListener(
                    mHomeParentItemAdapter,
                    rvHomeList.layoutManager as LinearLayoutManager,
                    1
                )
            )
        // A tapped category row is passed to openCategory.
        mHomeParentItemAdapter.onCategoryClick = {
            openCategory(it)
        }
        Log.d(TAG, "start")
        // The message request is not counted in pendingRequests; only the five below are.
        mPresenter.getMessage()
        // The counter is set to 1 before each request and raised before the next, so it reads 5
        // once the last one is sent. Each top-level callback then lowers it by one and raises it
        // by one for every detail request it starts, so zero means all replies, details included,
        // are in. The type strings passed here match those that the handlers below stamp on their
        // rows: "5" general, "1" TV, "3" movie.
        pendingRequests = 1
        mPresenter.getFavoriteChannels()
        ++pendingRequests
        mPresenter.getLastUsedAssets()
        ++pendingRequests
        mPresenter.loadCategories("5")
        ++pendingRequests
        mPresenter.loadCategories("1")
        ++pendingRequests
        mPresenter.loadCategories("3")

        // Color.parseColor throws IllegalArgumentException if the configured hex strings cannot be
        // parsed.
        progressBar.indeterminateTintList =
            ColorStateList.valueOf(Color.parseColor(mPresenter.userResponse().defaultHexColorMainColor))
        tvNoData.setTextColor(Color.parseColor(mPresenter.userResponse().defaultHexColorTextColor))
        val mainActivity = context as MainActivity
        // The host activity is made free to rotate and its toolbar is shown again whenever the
        // home view is set up.
        mainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        mainActivity.findViewById<Toolbar>(R.id.toolbarMain).visibility = View.VISIBLE
    }

    private fun openCategory(categoryDetailResponse: CategoryDetailResponse?) {
        // Rows with no contents are ignored, and navigation happens only on tablet builds.
        if (categoryDetailResponse?.rows?.isNotEmpty() == true) {
            if (BuildConfig.IS_TABLET) {
                // General and movie categories open in the VOD screen and TV categories in the
                // channel screen.
                val id = when (categoryDetailResponse.type) {
                    "5" -> R.id.vodFragment
                    "1" -> R.id.channelFragment
                    "3" -> R.id.vodFragment
                    else -> {
                        0
                    }
                }
                // The row is passed on as a CategoryResponse built by convertToCategoryResponse at
                // the end of this file.
                findNavController().navigate(
                    id,
                    bundleOf(
                        BundleKeys.CATEGORY_RESPONSE to categoryDetailResponse.convertToCategoryResponse()
                    )
                )
            }
        }
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    fun updateNoDataVisibility() {
        // While requests are outstanding the text is hidden. At zero it is shown only if every
        // source was empty; otherwise its visibility is left as it was.
        if (pendingRequests == 0) {
            if (lastUsedEmpty
                && favoritesEmpty
                && tvCategoriesEmpty
                && categoriesEmpty
                && movieCategoriesEmpty
            ) {
                tvNoData.visibility = View.VISIBLE
            }
        } else {
            tvNoData.visibility = View.GONE
        }
    }

    override fun showWarning(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Handles the general category list. Lists longer than five preload their first five and end
     * in a loading row. Lists of five or fewer load in full with no loading row. For 12 categories
     * the counter rises by 5 and falls by 1, and the adapter gets six rows.
     */
    fun onCategoriesReceived(categoryResponseList: List<CategoryResponse>) {
        Log.d(TAG, "onCategoriesReceived: categoryResponseList.size = ${categoryResponseList.size}")
        val preloadCount = 5
        val preloadSize = Math.min(preloadCount, categoryResponseList.size)
        // The list is replaced, not merged, so a repeat reply starts paging over from its own
        // contents.
        categoryList.clear()
        categoryList.addAll(categoryResponseList)
        categoryDetailList.clear()
        // Exactly five categories fall to the else branch, so all five load and no loading row is
        // added.
        if (categoryList.size > preloadCount) {
            for (i in 0 until preloadSize) {
                val categoryDetailResponse =
                    CategoryDetailResponse(categoryList[i].name, ArrayList())
                categoryDetailResponse.assetCategoryId = categoryList[i].assetCategoryId
                categoryDetailResponse.type = "5"
                categoryDetailList.add(categoryDetailResponse)
                ++pendingRequests
                mPresenter.loadCategoryDetails(categoryList[i])
            }
            // The loading row has no type set, so loadMoreCategories does not count it as a loaded
            // category.
            categoryDetailList.add(CategoryDetailResponse("loading", ArrayList()))
        } else {
            for (categoryResponse in categoryList) {
                val categoryDetailResponse =
                    CategoryDetailResponse(categoryResponse.name, ArrayList())
                categoryDetailResponse.assetCategoryId = categoryResponse.assetCategoryId
                categoryDetailResponse.type = "5"
                categoryDetailList.add(categoryDetailResponse)
                ++pendingRequests
                mPresenter.loadCategoryDetails(categoryResponse)
            }
        }

        mHomeParentItemAdapter.let {
            Timber.tag(ADAPTER_TAG).d("addToHomeList:${categoryDetailList.size}")
            // General rows are appended at the end, after any TV or movie rows already placed.
            it.items.addAll(categoryDetailList)
            Timber.tag(ADAPTER_TAG).d("addToHomeList t:${it.tvAdded},m:${it.movieAdded}")
            it.categoriesAdded = true
        }
        // This accounts for the category request itself; the detail requests started above each
        // lower the counter later in onCategoryDetailsReceived.
        --pendingRequests
        if (categoryResponseList.isEmpty()) {
            categoriesEmpty = true
        }
        updateNoDataVisibility()
    }

    fun onFavoriteChannelsReceived(result: List<ChannelDetailsResponse>) {
        Log.d(TAG, "onFavoriteChannelsReceived: result.size = ${result.size}")
        // Each favorite channel becomes one item of a single row, which always goes to the top of
        // the list.
        val favoritesList = ArrayList<CategoryDetailResponse>()
        val rows = ArrayList<HomeChildItem>()
        if (result.isNotEmpty()) {
            for (favorite in result) {
                rows.add(HomeChildItem(favorite))
            }
            val title = getString(R.string.favorites)
            val categoryResponse =
                CategoryDetailResponse(title, rows)
            categoryResponse.isFavorites = true
            favoritesList.add(categoryResponse)
            mHomeParentItemAdapter.let {
                it.items.add(0, favoritesList[0])
                Timber.tag(ADAPTER_TAG).d("addFavorites->notifyItemChanged:0")
                it.notifyItemChanged(0)
                it.favoritesAdded = true
            }
        }
        // The counter falls whether or not any favorites came back.
        --pendingRequests
        if (result.isEmpty()) {
            favoritesEmpty = true
        }
        updateNoDataVisibility()
    }

    /**
     * Builds the continue-watching row from VOD items followed by catch-up events. Both rows lists
     * must be non-null, because the !! calls throw otherwise.
     */
    fun onLastUsedAssetsReceived(result: LastUsedAssetsResponse) {
        Log.d(TAG, "onLastUsedAssetsReceived")
        val lastUsedAssetList = ArrayList<CategoryDetailResponse>()
        val lastUsedAssets = ArrayList<HomeChildItem>()
        if (result.vod.rows!!.isNotEmpty()) {
            result.vod.rows?.let { vodRows ->
                for (i in vodRows) {
                    lastUsedAssets.add(i)
                }
            }
        } else {
            Timber.tag(TAG).w("onLastUsedAssetsReceived: result.vod is empty")
        }
        if (result.catchUpEvent.rows!!.isNotEmpty()) {
            // With no VOD items the catch-up events are taken in the order received.
            if (lastUsedAssets.size == 0) {
                result.catchUpEvent.rows?.let { catchUpRows ->
                    for (j in catchUpRows) {
                        lastUsedAssets.add(j)
                    }
                }
            } else {
                // Otherwise each catch-up event goes just before the first item whose
                // lastRegisteredSubscriberActivity is less than or equal to its own, or after the
                // last item if none is. Given activities [9, 5, 2], event 6 lands at index 1,
                // giving [9, 6, 5, 2], and event 1 is appended.
                result.catchUpEvent.rows?.let { catchUpRows ->
                    for (k in catchUpRows) {
                        for (l in lastUsedAssets) {
                            if (l.lastRegisteredSubscriberActivity <= k.lastRegisteredSubscriberActivity) {
                                // The break is required: the list is modified while it is being
                                // iterated, and continuing the loop would throw
                                // ConcurrentModificationException.
                                lastUsedAssets.add(lastUsedAssets.indexOf(l), k)
                                break
                            } else if (lastUsedAssets.indexOf(l) == lastUsedAssets.size - 1) {
                                lastUsedAssets.add(k)
                                break
                            }
                        }
                    }
                }
            }
        } else {
            Timber.tag(TAG).w("onLastUsedAssetsReceived: result.catchUpEvent is empty")
        }
        // Lowered before the row is placed, once per reply, whether or not anything came back.
        --pendingRequests
        if (lastUsedAssets.isNotEmpty()) {
            lastUsedAssetList.add(
                CategoryDetailResponse(getString(R.string.continue_watching), lastUsedAssets)
            )
            if (lastUsedAssetList.isNotEmpty()) {
                // Marks the row with the id -2, the same way category rows carry their category
                // id.
                lastUsedAssetList[0].assetCategoryId = -2
            }
            mHomeParentItemAdapter.let {
                // Continue watching sits directly under favorites when that row exists, otherwise
                // at the top.
                if (it.favoritesAdded) {
                    Timber.tag(ADAPTER_TAG).d("addContinueWatchingItems->notifyItemChanged:1")
                    it.items.add(1, lastUsedAssetList[0])
                    it.notifyItemChanged(1)
                } else {
                    it.items.add(0, lastUsedAssetList[0])
                    Timber.tag(ADAPTER_TAG).d("addContinueWatchingItems->notifyItemChanged:0")
                    it.notifyItemChanged(0)
                }
            }
        } else {
            lastUsedEmpty = true
        }
        updateNoDataVisibility()
    }

    /**
     * The detail popup is shown again after the configuration change, and this cast also requires
     * a MainActivity host.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d(TAG, "onConfigurationChanged")
        (context as MainActivity).popupUtility.reshow_detailview()
    }

    /**
     * Movie categories become empty rows of type "3", each with its own detail request. They are
     * placed just before the first general ("5") row, at the end if there is none, or at 0 on an
     * empty list. With items [a, b, g1, g2] where g1 is the first general row, two movie rows go
     * to indexes 2 and 3.
     */
    fun onMovieCategoriesReceived(categoryResponseList: List<CategoryResponse>) {
        Timber.tag(TAG).d(
            "onMovieCategoriesReceived: categoryResponseList.size = ${categoryResponseList.size}"
        )
        movieCategoryCount = categoryResponseList.size
        val categoryDetailList = ArrayList<CategoryDetailResponse>()
        for (categoryResponse in categoryResponseList) {
            val categoryDetailResponse =
                CategoryDetailResponse(categoryResponse.name, ArrayList())
            categoryDetailResponse.assetCategoryId = categoryResponse.assetCategoryId
            categoryDetailResponse.type = "3"
            ++pendingRequests
            mPresenter.getMovieCategoryDetails(categoryResponse.name, categoryResponse)
            categoryDetailList.add(categoryDetailResponse)
        }
        // This accounts for the movie category request itself, after the detail requests above
        // raised the counter.
        --pendingRequests

        if (categoryResponseList.isNotEmpty()) {
            mHomeParentItemAdapter.let {
                Timber.tag(ADAPTER_TAG).d("addMovieCategories:${categoryDetailList.size}")
                val categoryPos = if (it.items.size != 0) {
                    Timber.tag(ADAPTER_TAG).d("addMovieCategories t:${it.tvAdded},c:${it.categoriesAdded}")
                    val type = "5"
                    it.items.indexOfFirst { detail -> detail.type == type }
                        .takeUnless { pos -> pos == -1 } ?: it.items.size
                } else {
                    0
                }
                // Inserting at categoryPos + index keeps the rows in the order received.
                categoryDetailList.forEachIndexed { index, detailResponse ->
                    it.items.add(categoryPos + index, detailResponse)
                    Timber.tag(ADAPTER_TAG)
                        .d("addTvCategories->notifyItemChanged:${categoryPos + index},${detailResponse.title}")
                    it.notifyItemChanged(categoryPos + index)
                }
                it.movieAdded = true
            }
        }

        if (categoryResponseList.isEmpty()) {
            movieCategoriesEmpty = true
        }
        updateNoDataVisibility()
    }

    /**
     * TV categories become rows of type "1", each with its own detail request. They go before the
     * movie rows if those are already placed, otherwise before the first general row, so TV always
     * precedes movies whichever reply comes first.
     */
    fun onTvCategoriesReceived(categoryResponseList: List<CategoryResponse>) {
        Log.d(TAG, "onTvCategoriesReceived: categoryResponseList.size = ${categoryResponseList.size}")
        val categoryDetailList = ArrayList<CategoryDetailResponse>()
        tvCategoryCount = categoryResponseList.size
        for (categoryResponse in categoryResponseList) {
            val categoryDetailResponse =
                CategoryDetailResponse(categoryResponse.name, ArrayList())
            categoryDetailResponse.assetCategoryId = categoryResponse.assetCategoryId
            categoryDetailResponse.type = "1"
            ++pendingRequests
            mPresenter.getTvCategoryDetails(categoryResponse)
            categoryDetailList.add(categoryDetailResponse)
        }
        // This lowers the counter for the TV request itself; each detail request above raised it
        // by one.
        --pendingRequests
        if (categoryResponseList.isEmpty()) {
            tvCategoriesEmpty = true
        } else if (categoryDetailList.isNotEmpty()) {
            mHomeParentItemAdapter.let {
                Timber.tag(ADAPTER_TAG).d("addTvCategories:${categoryDetailList.size}")
                val categoryPos = if (it.items.size != 0) {
                    Timber.tag(ADAPTER_TAG).d("addTvCategories m:${it.movieAdded},c:${it.categoriesAdded}")
                    val type = if (it.movieAdded) {
                        "3"
                    } else {
                        "5"
                    }
                    // With no row of the searched type, the rows are appended at the end.
                    it.items.indexOfFirst { detail -> detail.type == type }.takeUnless { pos -> pos == -1 }

                        ?: it.items.size
                } else {
                    0
                }
                categoryDetailList.forEachIndexed { index, detailResponse ->
                    it.items.add(categoryPos + index, detailResponse)
                    Timber.tag(ADAPTER_TAG)
                        .d("addTvCategories->notifyItemChanged:${categoryPos + index},${detailResponse.title}")
                    it.notifyItemChanged(categoryPos + index)
                }
                it.tvAdded = true
            }
        }
        updateNoDataVisibility()
    }

    override fun onPlaybackUpdate(parentPos: Int, itemPos: Int, recorded: Boolean) {
        // Playback changes are passed through to the adapter, addressed by row and by item within
        // that row.
        mHomeParentItemAdapter.updateItem(parentPos, itemPos, recorded)
    }

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Lets other code reach the adapter and presenter that onCreateView created; both throw if
     * read before then.
     */
    val homeParentItemAdapter: HomeParentItemAdapter get() = mHomeParentItemAdapter

    fun getPresenter(): HomePresenter2 = mPresenter

    // A general category's rows arrived: they fill the row of the same title
    fun onCategoryDetailsReceived(categoryDetailResponse: CategoryDetailResponse) {
        // The reply is matched to its row by title, so the row is expected to exist under the same
        // title, and its rows and total count are replaced.
        val row = mHomeParentItemAdapter.findCategoryByTitle(categoryDetailResponse.title)
        row.rows = categoryDetailResponse.rows
        row.totalCount = categoryDetailResponse.totalCount
        val index = mHomeParentItemAdapter.indexOfCategoryTitle(categoryDetailResponse.title)
        // Only the matched row is redrawn, and a title that is not in the list triggers no redraw.
        if (index != -1) mHomeParentItemAdapter.notifyItemChanged(index)
        // Each detail reply closes one of the requests counted when its row was created.
        --pendingRequests
        updateNoDataVisibility()
    }

    /**
     * The list reached the loading row: the next five catch-up categories take its place, each
     * asking for its rows as the first five did. With all of them in, the loading row goes and
     * paging ends.
     */
    fun loadMoreCategories() {
        mHomeParentItemAdapter.let {
            // Without a loading row nothing is added, but loadingMore is still cleared below.
            val loadingPos = it.items.indexOfFirst { item -> item.isLoading }
            if (loadingPos != -1) {
                // Rows of type "5" show how far paging has got. With 12 categories and 5 loaded,
                // the next call adds categories 6 to 10 before the loading row and leaves it. The
                // call after that adds the last two and removes it, since 10 + 2 >= 12.
                val loaded = it.items.count { item -> item.type == "5" }
                val next = categoryList.drop(loaded).take(5)
                next.forEachIndexed { index, categoryResponse ->
                    val categoryDetailResponse = CategoryDetailResponse(categoryResponse.name, ArrayList())
                    categoryDetailResponse.assetCategoryId = categoryResponse.assetCategoryId
                    categoryDetailResponse.type = "5"
                    it.items.add(loadingPos + index, categoryDetailResponse)
                    ++pendingRequests
                    mPresenter.loadCategoryDetails(categoryResponse)
                }
                it.allLoaded = loaded + next.size >= categoryList.size
                // The inserted rows have pushed the loading row down by next.size, so it is
                // removed from its new position.
                if (it.allLoaded) it.items.removeAt(loadingPos + next.size)
                it.notifyDataSetChanged()
            }
            it.loadingMore = false
        }
    }

    companion object {
        private const val TAG = "HomeFragment"
        private const val ADAPTER_TAG = "HomeParentItemAdapter"
    }
}

// The tablet pages open a row as the category it was loaded from
private fun CategoryDetailResponse.convertToCategoryResponse() =
    CategoryResponse(assetCategoryId).also { it.name = title; it.type = type }
