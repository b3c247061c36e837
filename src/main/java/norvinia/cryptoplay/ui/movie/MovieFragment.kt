/*
 * Runs the movie screen: a vertical list of categories, plus a promoted carousel that sits in the
 * activity's expanded toolbar. onCreateView injects dependencies and attaches the fragment to the
 * presenter. initView then wires the list and asks for categories. showCategories adds an empty
 * row for each category, then requests each category's content separately, so rows fill in as
 * their responses arrive. Tapping an item opens a detail popup whose play buttons start the player
 * with the PIN result. onDestroyView detaches the presenter, closes the popup and clears the
 * activity-owned carousel.
 */
package norvinia.cryptoplay.ui.movie

import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.backpress.BackPressHandler
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.data.network.model.CategoryResponse
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BaseFragment
import norvinia.cryptoplay.ui.base.MvpView
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.ui.movie.moviepromotedcarousel.MoviePromotedCarousel
import norvinia.cryptoplay.ui.movie.moviepromotedcarousel.MoviePromotedCarouselAdapter
import norvinia.cryptoplay.utility.PlaybackUpdateListener
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import javax.inject.Inject

class MovieFragment : BaseFragment(), PlaybackUpdateListener, MvpView {

    /**
     * The lateinit views are assigned in initView, so reading them before it runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressBar: ProgressBar
    lateinit var rvMovieList: RecyclerView
    /**
     * This view and the carousel come from the activity layout, not the fragment's, so they
     * outlive this fragment's view and are hidden and detached in removeAllObservers.
     */
    lateinit var expandedToolBarmovipromoContent: FrameLayout
    lateinit var moviepromoCarousel: MoviePromotedCarousel
    @Inject
    lateinit var moviePromotedCarouselAdapter: MoviePromotedCarouselAdapter
    lateinit var tvNoData: TextView
    @Inject
    lateinit var mPresenter: MoviePresenter
    @Inject
    lateinit var mMovieParentItemAdapter: MovieCategoryAdapter2
    @Inject
    lateinit var mLayoutManager: LinearLayoutManager
    @Inject
    lateinit var mParentalControlProvider: ParentalControlProvider

    /**
     * Last playback position reported by the detail popup; one value per fragment, not per item.
     */
    var position: Long = 0

    // When back was last pressed here; a second press within two seconds leaves the app
    var backPressTimestamp = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true)
        // Handle back press callback
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressHandler(this, 9))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_movie, container, false)
        // Injection must come before the presenter is touched, since mPresenter is a lateinit
        // injected field.
        activityComponent.inject(this)
        // Attaches this fragment to the presenter before initView requests any categories.
        mPresenter.mvpView = this
        return v
    }


    override fun onDestroyView() {
        mPresenter.onDetach()
        super.onDestroyView()

        val mainActivity = context as MainActivity
        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException.
        mainActivity.popupUtility.close_detailview()

        // The adapters are detached here so the activity's carousel and the list no longer hold
        // this fragment's adapters once its view is gone.
        removeAllObservers()
    }

    private fun removeAllObservers() {
        /* Detach the adapters and hide the promo content */
        moviepromoCarousel.setAdapter(null)
        rvMovieList.setAdapter(null)
        expandedToolBarmovipromoContent.visibility = View.GONE
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun showEpg(epgEvent: EPGEvent) {

    }

    override fun initView(view: View) {
        val uiResponse = mPresenter.getUiResponse()

        if (view != null) {
            rvMovieList = view.findViewById(R.id.rvMovieList)
            progressBar = view.findViewById(R.id.progress)
            tvNoData = view.findViewById(R.id.tvNoData)
        }

        this.mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        this.rvMovieList.layoutManager = this.mLayoutManager
        this.rvMovieList.itemAnimator = DefaultItemAnimator()
        // The list adapter is set before its callback and UI settings, but it has no items until
        // showCategories adds them.
        this.rvMovieList.adapter = this.mMovieParentItemAdapter

        this.mMovieParentItemAdapter.mCallback = this
        this.mMovieParentItemAdapter.ui = uiResponse

        // Starts the category load; the list stays empty until showCategories is called.
        mPresenter.getCategories()

        val activity = (context as MainActivity)
        // Full user rotation is allowed, and onConfigurationChanged redraws the popup after a
        // turn.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER)
        activity.findViewById<Toolbar>(R.id.toolbarMain).visibility = View.VISIBLE

        // Apply the configured theme colours
        progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(mPresenter.getUiResponse().defaultHexColorMainColor))
        // Color.parseColor throws IllegalArgumentException if the configured string is not a valid
        // colour.
        tvNoData.setTextColor(Color.parseColor(mPresenter.getUiResponse().defaultHexColorTextColor))

        // These are looked up in the activity, not the fragment view, and stay hidden until a
        // "Promoted" category arrives.
        expandedToolBarmovipromoContent = activity.findViewById(R.id.fl_expanded_toolbar_content)
        moviepromoCarousel = activity.findViewById(R.id.movie_promoted_carousel)
        expandedToolBarmovipromoContent.visibility = View.GONE

        // Set here, before the details callback attaches this adapter to the carousel.
        moviePromotedCarouselAdapter.setHasStableIds(true)
    }

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    /**
     * Two passes keep row order. For [Action, Promoted], two empty rows are added first, then two
     * detail requests are sent, and the toolbar content is shown.
     */
    fun showCategories(list: List<CategoryResponse>) {
        val home = ArrayList<CategoryDetailResponse>()
        for (category in list) {
            // The placeholders keep only name and id; detail responses are matched back to them by
            // title.
            val categoryResponse = CategoryDetailResponse(category.name, ArrayList())
            categoryResponse.assetCategoryId = category.assetCategoryId
            home.add(categoryResponse)
        }

        // addAll appends, so a second call adds the categories again instead of replacing them.
        mMovieParentItemAdapter.items.addAll(home)
        mMovieParentItemAdapter.notifyDataSetChanged()

        /* Loading category content through separate requests */
        for (category in list) {
            mPresenter.getCategoryDetails(category)

            // The match is exact and case-sensitive.
            if (category.name == "Promoted") expandedToolBarmovipromoContent.visibility = View.VISIBLE
        }

        if (list.isEmpty()) {
            tvNoData.visibility = View.VISIBLE
            tvNoData.setTextColor(Color.parseColor(mPresenter.getUiResponse().defaultHexColorTextColor))
        } else tvNoData.visibility = View.GONE
    }

    /**
     * displayGuide is a local captured by both anonymous objects. Whatever it holds when a play
     * button is pressed is passed to startPlayer.
     */
    fun showDetailView(childItem: HomeChildItem) {
        // Set by a correct PIN; the player then starts without asking again.
        var displayGuide = false

        val movieCallback = object : MovieDetailCallback {
            override fun onClose() {
            }

            override fun onPlayingListener() {
                // Once playback has started, later play buttons pass isParentalUnlocked as true.
                displayGuide = true
            }

            override fun onPositionChange(position_: Long) {
                position = position_
            }

            override fun openFullscreenMode() {
            }

            // The popup's play buttons: resume, from the start, live
            override fun onConfirm() {}
            // onCancel starts with default options, onDismiss adds continueWatching, and onRetry
            // adds isEpg.
            override fun onCancel() = startPlayer(childItem, isParentalUnlocked = displayGuide)
            override fun onDismiss() = startPlayer(childItem, continueWatching = true, isParentalUnlocked = displayGuide)
            override fun onRetry() = startPlayer(childItem, isEpg = true, isParentalUnlocked = displayGuide)
        }

        val betweenPlaying = object : PinResultListener {
            override fun onPinResultValidation(b: Boolean) {
                // A failed PIN sets it back to false, even after an earlier success.
                displayGuide = b
            }
        }

        val activity = (context as MainActivity)
        // The popup is shown only when baseActivity is non-null; otherwise the tap does nothing.
        val context = baseActivity

        if (context != null) {
            val uiResponse = mPresenter.getUiResponse()
            activity.popupUtility.show_detailview(context, childItem, uiResponse, mParentalControlProvider, betweenPlaying, movieCallback, this, 0, 0, true, true)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (context as MainActivity).popupUtility.reshow_detailview()
    }

    override fun onPlaybackUpdate(currentProgress: Int, totalDuration: Int, hideControls: Boolean) {

    }
}
