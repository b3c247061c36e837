/*
 * Serves as the common base for fragments, forwarding MvpView calls for titles, warnings, errors
 * and EPG display to the host BaseActivity stored in onAttach. Subclasses build their UI in
 * initView, which onViewCreated calls. The class also owns one modal loading dialog, and
 * startPlayer launches PlayerActivity with extras chosen from a HomeChildItem.
 */
package norvinia.cryptoplay.ui.base

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.player.PlayerActivity
import di.ActivityComponent

abstract class BaseFragment : Fragment(), MvpView {
    /**
     * Set only in onAttach when the host is a BaseActivity; the forwarding methods read it, so
     * calling them before attach or under another host throws for an uninitialised lateinit.
     */
    lateinit var mActivity: BaseActivity
    /**
     * Null when detached; the cast throws if the host is another kind of activity.
     */
    val baseActivity: BaseActivity? get() = activity as BaseActivity?
    var progressDialog: ProgressDialog? = null

    val activityComponent: ActivityComponent
        get() {
            return mActivity.mActivityComponent
        }

    abstract fun initView(view: View)

    override fun showTitle(message: String) {
        mActivity.showTitle(message)
    }

    override fun showMessage(message: String) {
        mActivity.message = message
    }

    override fun onError(resId: Int) {
        mActivity.onError(resId)
    }

    override fun showWarning(message: String) {
        mActivity.showWarning(message)
    }

    override fun showEpg(epgEvent: EPGEvent) {
        mActivity.showEpg(epgEvent)
    }

    @Keep
    override fun showLoading() {
        // Dismisses any shown dialog first so progressDialog refers to one live dialog.
        hideLoading()
        // loading dialog theme and content layout resources
        val dialog = ProgressDialog(requireContext(), 2132148235)
        dialog.show()
        if (dialog.window != null) {
            // ColorDrawable(0) is fully transparent, so only the content layout shows.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        }
        // Done after show(), once the dialog has been created, so its content is replaced rather
        // than set up again.
        dialog.setContentView(2131624190)
        dialog.isIndeterminate = true
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        progressDialog = dialog
    }

    @Keep
    override fun hideLoading() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.cancel()
                progressDialog = null
            }
        }
    }

    override fun onRetry() {
        mActivity.run {
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            mActivity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d(TAG, "onViewCreated  : ------")
        initView(view)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    fun startPlayer(childItem: HomeChildItem, isEpg: Boolean = false, continueWatching: Boolean = false,
                    isParentalUnlocked: Boolean) {
        val intentPlayer = Intent(requireContext(), PlayerActivity::class.java)
        when {
            // Only one id extra is chosen, in the order TV, catch-up, then VOD; the isEpg branch
            // below can overwrite channelId.
            childItem.isTV -> intentPlayer.putExtra("channelId", childItem.id)
            childItem.isCatchUp -> intentPlayer.putExtra("catchUpId", childItem.id)
            else -> intentPlayer.putExtra("vodId", childItem.id)
        }
        intentPlayer.putExtra("parentalControlDisabled", isParentalUnlocked)
        // Default empty event; the isEpg branch replaces it under the same key.
        intentPlayer.putExtra("epgEvent", EPGEvent())
        when {
            continueWatching -> {
                intentPlayer.putExtra("continueWatching", 0)
            }
            isEpg -> {
                intentPlayer.putExtra("channelId", childItem.channelId)
                val epgEvent = EPGEvent()
                // A startTime of -1 leaves endTime unset; otherwise start 100 and duration 60 give
                // 160000.
                if (childItem.startTime != -1) {
                    epgEvent.endTime = (childItem.startTime + childItem.duration) * 1000L
                }
                intentPlayer.putExtra("epgEvent", epgEvent)
            }
            else -> {
                // Multiplies by 1000, so 90 becomes 90000; the continueWatching flag instead puts
                // 0.
                intentPlayer.putExtra("continueWatching", childItem.elapsedTime * 1000)
            }
        }
        Log.d(TAG, "startPlayer: W/ Extras ${intentPlayer.extras}")
        startActivity(intentPlayer)
    }

    companion object {
        private val TAG = BaseFragment::class.java.simpleName
    }
}
