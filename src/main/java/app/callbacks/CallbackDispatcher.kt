package app.callbacks

import tasks.DelayedTask
import android.os.Handler
import android.util.Log
import io.reactivex.functions.Consumer
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.home.HomeCategoryFragment
import norvinia.cryptoplay.ui.home.HomePresenter
import norvinia.cryptoplay.ui.movie.MovieCategoryFragment

/**
 * One dispatcher serves several result callbacks; target and value mean different things for
 * each, and type picks the branch in accept.
 */
class CallbackDispatcher(
    val target: Any,
    val value: Int,
    val type: Int
) : Consumer<Any?> {
    override fun accept(t: Any?) {
        when (type) {
            3 -> {
                val event = t as EPGEvent?
                val presenter = target as BasePresenter

                Log.d("BasePresenter", "getChannelDetail: success: $event")
                // A channel id of -1 means the response carries none, so the requested id held in
                // value is written in before showing.
                if (event != null && event.channelId != -1) {
                    presenter.getView().showEpg(event)
                } else {
                    // no channel id in the response: use the requested one
                    event!!.channelId = value
                    presenter.getView().showEpg(event)
                }

                presenter.getView().hideLoading()
            }

            4 -> {
                val data = t as CategoryDetailResponse?
                val presenter = target as HomePresenter

                if(data != null) {
                    data.rows?.forEach {
                        // The age lock is reapplied on every page, so rows follow the presenter's
                        // current restriction.
                        it.setLockedByAgeRestriction(presenter.isAgeRestricted())
                        // Only rows with a real start time (not -1) are marked catch-up, and only
                        // those can become playable now.
                        if (it.startTime != -1) {
                            it.isCatchUp = true
                            if (it.couldBePlayed()) {
                                it.isPlayableNow = true
                            }
                        }
                    }

                    val fragment = presenter.getView() as HomeCategoryFragment

                    Log.d("HomeCategoryFragment", "onCategoryDetailsPaginatedReceived: categoryDetailResponse = $data")

                    // A value of 0 marks the first page; away from position 0 a delayed task is
                    // scheduled after 600 ms.
                    if (value == 0 && fragment.position != 0) {
                        Handler().postDelayed(DelayedTask(fragment, 15), 600)
                    }
                    fragment.selectedPosition = data.totalCount
                    val rowSize = fragment.pageSize
                    // On the first page the offset moves twice; with pageSize 20 it goes from 0 to
                    // 40, and later pages add 20 each.
                    if (value == 0) {
                        fragment.offset = fragment.offset + rowSize
                    }
                    fragment.offset = fragment.offset + rowSize

                    if (data.rows != null) {
                        fragment.adapter.addItems(data.rows)
                        fragment.adapter.refresh()
                    }

                }

            }

            else -> {
                val data = t as CategoryDetailResponse?
                val presenter = target as HomePresenter

                if(data != null) {
                    // Here rows is assumed present, and every movie row is marked playable without
                    // a start-time check.
                    data.rows!!.forEach {
                        it.isPlayableNow = true
                        it.setLockedByAgeRestriction(presenter.isAgeRestricted())
                    }

                    val fragment = presenter.getView() as MovieCategoryFragment

                    if (value == 0 && fragment.position != 0) {
                        Handler().postDelayed(DelayedTask(fragment, 18), 600)
                    }
                    fragment.selectedPosition = data.totalCount
                    val rowSize = fragment.pageSize
                    // Same first-page rule as the home branch, applied to pageIndex: with pageSize
                    // 20 it goes 0 to 40, then +20 per page.
                    if (value == 0) {
                        fragment.pageIndex = fragment.pageIndex + rowSize
                    }
                    fragment.pageIndex = fragment.pageIndex + rowSize
                    if (data.rows != null) {
                        fragment.adapter.items.addAll(data.rows!!)
                        fragment.adapter.refresh()
                    }

                }
            }
        }
    }
}
