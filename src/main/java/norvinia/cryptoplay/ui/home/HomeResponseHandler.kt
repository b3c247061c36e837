/*
 * Reads the results of the home page requests started by HomePresenter2, with callbackId choosing
 * the branch. Success branches 0 and 5 mark rows with the age restriction and playback state
 * before handing them to the view. Failure branches log, hide loading and, except branch 1, pass
 * an ANError to handleApiError. Branches 1, 2 and the default decrement the view's pendingRequests
 * and then call updateNoDataVisibility. Branches 4 and 6 instead hand the view a default response
 * or an empty list.
 */
package norvinia.cryptoplay.ui.home

import com.androidnetworking.error.ANError
import norvinia.cryptoplay.data.network.model.ChannelListResponse
import norvinia.cryptoplay.data.network.model.LastUsedAssetsResponse
import io.reactivex.functions.Consumer
import timber.log.Timber

class HomeResponseHandler(val presenter: HomePresenter2, val callbackId: Int) : Consumer<Any?> {

    // callbackId selects which success or error callback of the presenter this consumer handles
    override fun accept(o: Any?) {
        when (callbackId) {
            0 -> {
                with(presenter) {
                    val lastUsedAssetsResponse = o as LastUsedAssetsResponse?
                    Timber.tag("HomePresenter").d("getLastUsedAssets: success")
                    lastUsedAssetsResponse?.let {
                        // it.vod and it.catchUpEvent are dereferenced directly; only their rows
                        // lists may be null, and then that group is skipped. VOD rows are flagged
                        // continue watching, while catch-up rows below are flagged both catch-up
                        // and continue watching.
                        if (it.vod.rows != null) {
                            for (row in it.vod.rows!!) {
                                row.setLockedByAgeRestriction(isAgeRestricted)
                                row.isContinueWatching = true
                                // isPlayableNow is only set to true, never reset, so rows that
                                // cannot play keep their incoming value.
                                if (row.couldBePlayed()) {
                                    row.isPlayableNow = true
                                }
                            }
                        }
                        if (it.catchUpEvent.rows != null) {
                            for (row in it.catchUpEvent.rows!!) {
                                row.setLockedByAgeRestriction(isAgeRestricted)
                                row.isCatchUp = true
                                row.isContinueWatching = true
                                if (row.couldBePlayed()) {
                                    row.isPlayableNow = true
                                }
                            }
                        }
                        mvpView.onLastUsedAssetsReceived(it)
                    }
                    mvpView.hideLoading()
                }
            }
            1 -> {
                with(presenter) {
                    val throwable = o as Throwable
                    Timber.tag("HomePresenter").e(throwable, "getMovieCategoryDetails: error")
                    mvpView.hideLoading()
                    // The failure is logged but not passed to handleApiError here, unlike branches
                    // 2 and the default.
                    mvpView.pendingRequests--
                    mvpView.updateNoDataVisibility()
                }
            }
            2 -> {
                with(presenter) {
                    val throwable = o as Throwable
                    // Only the message is logged here, without the throwable.
                    Timber.tag("HomePresenter").e("getTvCategoryDetails: error")
                    mvpView.hideLoading()
                    if (throwable is ANError) {
                        handleApiError(throwable)
                    }
                    mvpView.pendingRequests--
                    mvpView.updateNoDataVisibility()
                }
            }

            3 -> {
                with(presenter) {
                    val throwable = o as Throwable
                    Timber.tag("HomePresenter").e("onRecordButtonPressed: error")
                    mvpView.hideLoading()
                    // The user sees this fixed English warning, and the stack trace is printed in
                    // addition to the Timber log.
                    mvpView.showWarning("Unable to complete recording request, an error occurred!")
                    throwable.printStackTrace()
                    if (throwable is ANError) {
                        handleApiError(throwable)
                    }
                }
            }

            4 -> {
                with(presenter) {
                    val throwable = o as Throwable
                    Timber.tag("HomePresenter").e(throwable, "getLastUsedAssets: error")
                    // The view still receives a response built with true before the API error is
                    // handled; hideLoading comes last in this branch.
                    mvpView.onLastUsedAssetsReceived(LastUsedAssetsResponse(true))
                    if (throwable is ANError) {
                        handleApiError(throwable)
                    }
                    mvpView.hideLoading()
                }
            }
            5 -> {
                with(presenter) {
                    val response = o as ChannelListResponse?
                    Timber.tag("HomePresenter").d("getFavoriteChannels: success")
                    response?.let {
                        // it.rows is read without a null check, and the rows go to the view as the
                        // raw list, not wrapped in HomeChildItem.
                        for (row in it.rows) {
                            row.setLockedByAgeRestriction(isAgeRestricted)
                        }
                        mvpView.onFavoriteChannelsReceived(it.rows)
                    }
                    mvpView.hideLoading()
                }
            }
            6 -> {
                with(presenter) {
                    val throwable = o as Throwable
                    Timber.tag("HomePresenter").e(throwable, "getFavoriteChannels: error")
                    // On failure the view gets an empty list through the same method as on
                    // success, before handleApiError and hideLoading.
                    mvpView.onFavoriteChannelsReceived(ArrayList())
                    if (throwable is ANError) {
                        handleApiError(throwable)
                    }
                    mvpView.hideLoading()
                }
            }
            else -> {
                with(presenter) {
                    // Any id not matched above lands here; HomePresenter2 passes 7 for
                    // loadCategoryDetails failures.
                    val throwable = o as Throwable
                    Timber.tag("HomePresenter").e(throwable, "getCatchUpCategoryDetails: error")
                    mvpView.hideLoading()
                    if (throwable is ANError) {
                        handleApiError(throwable)
                    }
                    mvpView.pendingRequests--
                    mvpView.updateNoDataVisibility()
                }
            }
        }
    }

}
