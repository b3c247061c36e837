/*
 * Handles the result of an item request on the main screen, in a mode fixed by which constructor
 * built it. In MainPresenter, searches use the error mode: it logs, warns, empties the adapter,
 * stops the toolbar logo animation and passes network errors to handleApiError. fetchItemById uses
 * the item mode, which marks age locks, fills live-TV or catch-up fields, then starts the player
 * for an unlocked TV item or opens the detail popup, hiding the loading indicator on each path.
 */
package norvinia.cryptoplay.ui.main

import android.text.format.DateUtils
import android.util.Log
import com.androidnetworking.error.ANError
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BaseActivity
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import format.TimeRangeFormatter
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class ItemResultConsumer : Consumer<Any?> {

    // 0 reports a failed search, 1 handles a loaded item
    val mode: Int
    val argument: String
    val presenter: MainPresenter

    /**
     * The two constructors differ only in parameter order: presenter first selects mode 1, where
     * argument is the item type; argument first selects mode 0, where argument is the search text.
     */
    constructor(presenter: MainPresenter, argument: String) {
        this.mode = 1
        this.presenter = presenter
        this.argument = argument
    }

    constructor(argument: String, presenter: MainPresenter) {
        this.mode = 0
        this.argument = argument
        this.presenter = presenter
    }

    override fun accept(result: Any?) {
        if (mode == 0) {
            // Anything other than a Throwable throws ClassCastException here; after the cast,
            // result is used as a Throwable below.
            result as Throwable
            val q = argument
            Log.d("MainPresenter", "search: error (string = $q)")

            (presenter.view as BaseActivity).hideLoading()
            (presenter.view as BaseActivity).showWarning("search: Error happened!")
            presenter.view.let {
                val mView = presenter.view as MainActivity
                mView.adapter.clear()
                mView.toolbar_logo.clearAnimation()
            }
            result.printStackTrace()
            if (result is ANError) presenter.handleApiError(result)
        } else {
            val item = result as HomeChildItem?
            val type = argument
            Log.d("MainPresenter", "search: success: $item")

            if (null != item) {
                item.setLockedByAgeRestriction(
                    (presenter.parentalControlProvider as ParentalControlProvider).providerLevel)

                when (type) {
                    "tv" -> {
                        item.isTV = true
                        // Treats the channel as started at the current second and never ending,
                        // e.g. 10,000,500 ms gives 10,000,499 / 1000 = 10000.
                        item.startTime = ((System.currentTimeMillis() - 1) / DateUtils.SECOND_IN_MILLIS).toInt()
                        item.elapsedTime = 0
                        item.duration = Int.MAX_VALUE
                        item.parentIconUrl = item.iconUrl
                        item.title = item.name
                        item.channelId = item.id
                    }
                    "catch_up" -> {
                        item.isCatchUp = true
                    }
                }

                if (item.couldBePlayed()) {
                    item.isPlayableNow = true
                } else {
                    val currentTime = System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS
                    // Passes the seconds until start, e.g. startTime 10,060 at current second
                    // 10,000 gives 60.
                    item.availableIn = TimeRangeFormatter.formatAvailableIn((presenter.view as BaseActivity), item.startTime - currentTime)
                }

                Log.d("MainPresenter", "getItemByID: $item")

                val mView = presenter.view as MainActivity
                if (item.isTV && !item.shouldShowLocked((mView.mParentalControlProvider as ParentalControlProvider).providerLevel)) {
                    // Returns early so no detail popup opens; loading is hidden first because the
                    // final hideLoading is skipped.
                    mView.startPlayer(item, true, parentalControlDisabled = true)
                    (presenter.view as BaseActivity).hideLoading()
                    return
                }

                // One flag shared by both listeners, which are built from the same three values in
                // opposite orders, so both read and write the same open state.
                val isOpen = Ref.BooleanRef()

                val watchProgressCallback =
                    ChildItemActionListener(
                        mView,
                        item,
                        isOpen
                    )
                val reshowDetailsCallback = ChildItemActionListener(
                    isOpen,
                    item,
                    mView
                )
                mView.popupUtility.show_detailview(
                    mView,
                    item,
                    (mView.mPresenter as BasePresenter).uiResponse,
                    mView.mParentalControlProvider,
                    reshowDetailsCallback,
                    watchProgressCallback,
                    mView,
                    0,
                    0,
                    p_disableStartOver = !item.allowStartOver
                )
            }
            (presenter.view as BaseActivity).hideLoading()
        }
    }
}
