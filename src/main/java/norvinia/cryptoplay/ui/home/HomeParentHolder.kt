/*
 * Binds one home category row whose child RecyclerView scrolls horizontally, and acts as the click
 * callback for the child items inside it. When a child is picked, a TV item that is not locked at
 * the provider's parental-control level starts playback through the fragment's presenter. Every
 * other item opens the detail popup, which is wired with two pin callbacks that share one flag.
 */
package norvinia.cryptoplay.ui.home

import android.util.Log
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator

import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.base.BaseViewHolder
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlTimerState

import kotlin.jvm.internal.Ref
import timber.log.Timber

class HomeParentHolder(val parentAdapter: HomeParentItemAdapter, itemView: View) :
    BaseViewHolder(itemView), HomeItemCallback {

    /**
     * Nullable, so the adapter reaches it only through safe calls when setting the row's variable.
     */
    val binding: ViewDataBinding?
    val childRecyclerView: RecyclerView
    /**
     * Set by the adapter on every bind; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var homeParentItem: CategoryDetailResponse

    init {
        binding = DataBindingUtil.bind(itemView)
        childRecyclerView = itemView.findViewById(R.id.childRecyclerView)

        val layoutManager = LinearLayoutManager(itemView.context)
        // Set the orientation to horizontal
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        childRecyclerView.layoutManager = layoutManager
        childRecyclerView.setItemAnimator(DefaultItemAnimator())
    }

    /**
     * This is the adapter index of the bound row, rewritten on each bind.
     */
    // ViewHolder has its own getPosition(): this one is the row's under another JVM name
    @get:JvmName("getRowPosition") @set:JvmName("setRowPosition")
    var position: Int = 0

    override fun onItemSelected(pboEvent: HomeChildItem, x: Int, y: Int) {
        val logger = Timber.asTree()
        Timber.tag("HomeParentItemAdapter")
        logger.d("onEventSelected: $pboEvent")
        val callback = parentAdapter.mCallback
        val isDetail = pboEvent.isTV
        val isPinRequired = !pboEvent.isProviderLocked && !pboEvent.shouldShowLocked()
        // Only items shown as locked can count as unlocked, and only while the parental-control
        // timer state is ACTIVE; these three flags feed the log line alone.
        val isUnlocked = if (pboEvent.shouldShowLocked()) {
            (callback.mParentalControlProvider as ParentalControlProvider).getCurrentState().state == ParentalControlTimerState.ACTIVE
        } else {
            false
        }

        Log.d("HomeFragment", "onItemSelectedParent: $isDetail && $isPinRequired || $isUnlocked")
        // This check passes the provider's level to shouldShowLocked, unlike the no-argument
        // checks above that only feed logging.
        if (pboEvent.isTV && !pboEvent.shouldShowLocked((callback.mParentalControlProvider as ParentalControlProvider).getProviderLevel())) {
            Log.d("HomeFragment", "onItemSelectedParent: 2")
            callback.getPresenter().playChannel(pboEvent.id)
        } else {
            // One mutable flag is handed to both callbacks, so a change made through one is seen
            // by the other.
            val isDetailedViewShowing = Ref.BooleanRef()
            val callBackUnlocked = HomeItemPinCallback(callback, pboEvent, isDetailedViewShowing)
            val callBackLocked = HomeItemPinCallback(isDetailedViewShowing, callback, pboEvent)
            val activity = callback.requireActivity() as MainActivity
            val hostActivity = callback.activity
            // The popup is shown only while the fragment still reports a host activity.
            if (hostActivity != null) {
                activity.popupUtility.show_detailview(hostActivity, pboEvent, (callback.getPresenter() as BasePresenter).getUiResponse(), callback.mParentalControlProvider, callBackLocked, callBackUnlocked, callback, x, y)
            }
        }
    }
}
