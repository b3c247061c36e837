/*
 * Serves as the error handler for EpgPresenter's requests and, for kind 6, as the success handler
 * for the channels-with-programmes list. Most error kinds log, hide loading, warn with a
 * kind-specific text, print the stack trace and pass ANError to presenter.handleError. Kind 4
 * skips the hide and the warning, and kind 0 also empties the grid. Kind 6 applies age restriction
 * to each channel and its current programme, then gives a sorted copy to showRecordings. Kinds
 * outside 0 to 6 behave like kind 1.
 */
package norvinia.cryptoplay.ui.epg

import android.util.Log
import com.androidnetworking.error.ANError
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.ChannelListResponse
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.Collections

class EpgResponseConsumer(private val presenter: EpgPresenter, private val kind: Int) : Consumer<Any> {
    /**
     * thr is cast according to kind: a Throwable for the error kinds and a ChannelListResponse for
     * kind 6, so each kind must only be subscribed in the matching role.
     */
    override fun accept(thr: Any) {
        when (kind) {
            0 -> {
                val throwable = thr as Throwable
                Log.d(EpgPresenter.TAG, "getEPGData: error")
                presenter.getMvpView()
                presenter.getMvpView().hideLoading()
                presenter.getMvpView().showWarning("getEPGData: Error happened!")
                (presenter.getMvpView() as EpgView).showEventGroups(ArrayList(), ArrayList())
                throwable.printStackTrace()
                // Only network errors reach handleError; any other throwable is just logged and
                // printed.
                if (throwable is ANError) {
                    presenter.handleError(throwable)
                }
            }
            1 -> {
                val throwable2 = thr as Throwable
                Log.d(EpgPresenter.TAG, "getChannelData: error")
                presenter.getMvpView()
                presenter.getMvpView().hideLoading()
                presenter.getMvpView().showWarning("getChannelData: Error happened!")
                throwable2.printStackTrace()
                if (throwable2 is ANError) {
                    presenter.handleError(throwable2)
                }
            }
            2 -> {
                val throwable3 = thr as Throwable
                Log.d(EpgPresenter.TAG, "onRecordButtonPressed: error")
                presenter.getMvpView()
                presenter.getMvpView().hideLoading()
                presenter.getMvpView().showWarning("Unable to complete recording request, an error occurred!")
                throwable3.printStackTrace()
                if (throwable3 is ANError) {
                    presenter.handleError(throwable3)
                }
            }
            3 -> {
                val throwable4 = thr as Throwable
                Log.d(EpgPresenter.TAG, "getCatchUpEventItem: error")
                presenter.getMvpView()
                presenter.getMvpView().hideLoading()
                presenter.getMvpView().showWarning("getCatchUpEventItem: Error happened!")
                throwable4.printStackTrace()
                if (throwable4 is ANError) {
                    presenter.handleError(throwable4)
                }
            }
            // Used by loadCategories, which never shows loading, so nothing is hidden and no
            // warning appears.
            4 -> {
                val throwable5 = thr as Throwable
                Log.d(EpgPresenter.TAG, "getCategories: error")
                presenter.getMvpView()
                throwable5.printStackTrace()
                if (throwable5 is ANError) {
                    presenter.handleError(throwable5)
                }

            }
            5 -> {
                val throwable6 = thr as Throwable
                Log.d(EpgPresenter.TAG, "getEPGData: error")
                presenter.getMvpView()
                presenter.getMvpView().hideLoading()
                presenter.getMvpView().showWarning("getEPGData: Error happened!")
                throwable6.printStackTrace()
                if (throwable6 is ANError) {
                    presenter.handleError(throwable6)
                }
            }
            // This is the success path of loadEvents. Nothing here hides loading, in line with
            // loadEvents never showing it.
            6 -> {
                val channelListResponse3 = thr as ChannelListResponse?
                Log.d(EpgPresenter.TAG, "getChannelData: success: $channelListResponse3")
                if (channelListResponse3 != null) {
                    for (channelDetailsResponse in channelListResponse3.rows) {
                        channelDetailsResponse.setLockedByAgeRestriction(presenter.isAgeRestricted)
                        // Also update current program if available
                        if (channelDetailsResponse.currentProgram != null) {
                            // The programme takes the channel's parental level first, then gets
                            // the same age-restriction flag as its channel.
                            channelDetailsResponse.currentProgram?.setParentParentalLevel(channelDetailsResponse.getParentalLevel())
                            channelDetailsResponse.currentProgram?.setLockedByAgeRestriction(presenter.isAgeRestricted)
                        }
                    }
                    // The copy is sorted by EpgComparator(4) before showRecordings gets it.
                    val list4 = ArrayList<ChannelDetailsResponse>()
                    // Sorting a copy leaves rows in the response in their received order.
                    list4.addAll(channelListResponse3.rows!!)
                    Collections.sort(list4, EpgComparator(4))
                    (presenter.getMvpView() as EpgView).showRecordings(list4)
                }
            }
            else -> {
                // Any unlisted kind is handled exactly like kind 1.
                val throwable7 = thr as Throwable
                Log.d(EpgPresenter.TAG, "getChannelData: error")
                presenter.getMvpView()
                presenter.getMvpView().hideLoading()
                presenter.getMvpView().showWarning("getChannelData: Error happened!")
                throwable7.printStackTrace()
                if (throwable7 is ANError) {
                    presenter.handleError(throwable7)
                }
            }
        }
    }
}
