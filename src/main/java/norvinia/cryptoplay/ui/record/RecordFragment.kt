/*
 * Shows the recordings list in a RecyclerView and wires it to a RecordPresenter. onCreateView
 * builds the presenter, adapter, layout manager and parental-control provider by hand from
 * activityComponent, checking provided values with Preconditions. initView then binds the views,
 * attaches layout manager and adapter, and tells the presenter that setup is done. initView relies
 * on the lateinit fields set in onCreateView, so it must run after it. Several methods cast
 * activity to MainActivity, so the fragment must be hosted there.
 */
package norvinia.cryptoplay.ui.record

import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import app.ui.backpress.BackPressHandler
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.ui.base.BaseFragment
import norvinia.cryptoplay.ui.base.MvpView
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.utility.PlaybackUpdateListener
import norvinia.cryptoplay.utility.SpeedyLinearLayoutManager
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import io.reactivex.disposables.CompositeDisposable as DisposableSet
import dagger.internal.Preconditions
import di.SchedulerProviderFactory
import java.util.ArrayList

class RecordFragment : BaseFragment(), PlaybackUpdateListener, MvpView {


    lateinit var mPresenter: RecordPresenter
    lateinit var mRecordParentItemAdapter: RecordParentItemAdapterV2
    lateinit var mLayoutManager: SpeedyLinearLayoutManager
    var timestamp: Long = 0
    lateinit var parentalControlProvider: ParentalControlProvider

    lateinit var rvRecordList: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var npvrQuotaText: TextView
    lateinit var recordNoData: TextView

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setHasOptionsMenu(true)
        val backPressHandler = BackPressHandler(this, 10)
        val hostActivity = this.requireActivity()
        val dispatcher = hostActivity.onBackPressedDispatcher
        // Registering with this fragment as lifecycle owner keeps the back callback active only
        // while the fragment is at least started, and removes it when the fragment is destroyed.
        dispatcher.addCallback(this, backPressHandler)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        Log.d("RecordFragment", "onCreateView  : --- start ---")

        // attachToRoot is false: viewGroup only supplies layout parameters, and the returned view
        // is attached by the fragment manager.
        val view: View = inflater.inflate(2131624013, viewGroup, false)
        val component = activityComponent
        val appComponent = component.appComponent
        val dataManager = appComponent.dataManager()
        // checkNotNullFromProvides throws a NullPointerException if the component returned null.
        Preconditions.checkNotNullFromProvides(dataManager)
        val activityModule = component.activityModule
        val schedulerProvider = SchedulerProviderFactory.create(activityModule)
        // A fresh CompositeDisposable is made for each created view; onDestroyView detaches the
        // presenter when the view goes away.
        mPresenter = RecordPresenter(dataManager, schedulerProvider, DisposableSet())

        val adapterParentalControl = appComponent.parentalControlProvider()
        Preconditions.checkNotNullFromProvides(adapterParentalControl)

        // The adapter starts with an empty list.
        val list: ArrayList<EPGEvent> = ArrayList()
        val hostActivity = activityModule.activity

        mRecordParentItemAdapter = RecordParentItemAdapterV2(
            list,
            hostActivity,
            adapterParentalControl
        )
        if (activityModule.activity == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
        mLayoutManager = SpeedyLinearLayoutManager(1)

        val providedParentalControl = appComponent.parentalControlProvider()
        Preconditions.checkNotNullFromProvides(providedParentalControl)
        parentalControlProvider = providedParentalControl

        // Attaching the view here pairs with mPresenter.onDetach() in onDestroyView.
        mPresenter.view = this
        Log.d("RecordFragment", "onCreateView  : --- end ---")

        return view

    }

    override fun onDestroyView() {
        // Detaches the presenter first, then closes MainActivity's detail popup after the view is
        // destroyed.
        mPresenter.onDetach()

        super.onDestroyView()
        (activity as MainActivity).popupUtility.close_detailview()
    }

    fun getPresenter(): RecordPresenter = mPresenter

    fun getAdapter(): RecordParentItemAdapterV2 = mRecordParentItemAdapter

    override fun showEpg(epgEvent: EPGEvent) {

    }

    override fun initView(view: View) {

        Log.d("RecordFragment", "setUp: before")
        // Read once here for the adapter; it is read again below for the progress bar colour.
        val obtainUiResponse = mPresenter.obtainUiResponse()
        // set values
        if (view != null) {

            rvRecordList = view.findViewById(2131428248)
            progressBar = view.findViewById(2131428208)
            npvrQuotaText = view.findViewById(2131428138)
            recordNoData = view.findViewById(2131428217)
        }
        // Sets vertical orientation on the layout manager before it is attached to the list.
        mLayoutManager.orientation = RecyclerView.VERTICAL
        rvRecordList.layoutManager = mLayoutManager

        rvRecordList.itemAnimator = DefaultItemAnimator()

        rvRecordList.adapter = mRecordParentItemAdapter
        mRecordParentItemAdapter.fragment = this
        mRecordParentItemAdapter.ui = obtainUiResponse

        // Runs after the adapter is attached, and before onSetupCompleted.
        mPresenter.onViewPrepared()

        mPresenter.onSetupCompleted()

        val mainActivity = activity as MainActivity
        // FULL_USER allows any of the four orientations, subject to the user's rotation setting.
        mainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        val toolbar: Toolbar = mainActivity.findViewById(R.id.toolbarMain)
        toolbar.visibility = View.VISIBLE
        // Color.parseColor throws IllegalArgumentException if defaultHexColorMainColor is not a
        // valid colour string such as "#RRGGBB".
        progressBar.indeterminateTintList = ColorStateList.valueOf(
            Color.parseColor(mPresenter.obtainUiResponse().defaultHexColorMainColor)
        )
    }

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }
    override fun showWarning(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Playback position updates are ignored by this fragment.
     */
    override fun onPlaybackUpdate(adapterPosition: Int, positionMs: Int, isPlaying: Boolean) {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (activity as MainActivity).popupUtility.reshow_detailview()

        // Remembers the first fully visible row, for example 7; a value of -1 (no row fully
        // visible) skips the scroll-back below.
        val findFirstCompletelyVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition()
        // Clearing the pool and removing the attached views makes the list create fresh row views
        // for the new configuration instead of reusing old ones.
        rvRecordList.recycledViewPool.clear()

        rvRecordList.removeAllViews()
        if (findFirstCompletelyVisibleItemPosition != -1) {
            // Offset 0 puts the remembered row at the top edge, so row 7 becomes the first row
            // shown.
            mLayoutManager.scrollToPositionWithOffset(findFirstCompletelyVisibleItemPosition, 0)
        }
    }
}
