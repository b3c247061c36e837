package app.callbacks

import app.dispatch.SettleRunnable
import tasks.DelayedTask
import commands.UnlockVerifiedListener
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.core.view.U_2
import androidx.media3.common.A_2
import androidx.media3.common.I_2
import androidx.media3.exoplayer.b0_2
import com.google.android.material.sidesheet.SideSheetBehavior
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.home.HomeCategoryFragment
import norvinia.cryptoplay.ui.home.HomePresenter
import norvinia.cryptoplay.ui.movie.MovieCategoryFragment
import listeners.ListenerEvent
import functions.ValueConsumer
import events.EventTime
import events.EventTimeListener

/**
 * One dispatcher serves several callback interfaces; target, value and type mean different things
 * for each, and type picks the branch in invoke and accept.
 */
class CallbackDispatcher(
    val target: Any,
    val value: Int,
    val type: Int
) : UnlockVerifiedListener, ListenerEvent, ValueConsumer {
    override fun perform(view: View): Boolean {
        val behavior = target as SideSheetBehavior<*>
        val state = value
        // States 1 and 2 are rejected before the sheet is touched, so an invalid request never
        // changes layout or posts work.
        if (state == 1 || state == 2) {
            throw IllegalArgumentException(
                "STATE_" + (if (state == 1) "DRAGGING" else "SETTLING") + " should not be set externally."
            )
        }
        val viewRef = behavior.p
        if (viewRef != null && viewRef.get() != null) {
            val sheet = behavior.p.get() as View
            val settle = SettleRunnable(behavior, state, 1)
            val parent = sheet.parent
            // While the parent still has a layout pending, the settle is posted so it runs after
            // that pass; a detached sheet falls through and settles at once.
            if (parent != null && parent.isLayoutRequested) {
                // reading this field makes sure the view compat class is initialized
                U_2.a
                if (sheet.isAttachedToWindow) {
                    sheet.post(settle)
                    return true
                }
            }
            settle.run()
        } else {
            // Without a live sheet view, the state is handed straight to the behavior rather than
            // animated.
            behavior.s(state)
        }
        return true
    }

    override fun invoke(t: Any) {
        val target = this.target
        // Type 1 and type 2 call different methods on the same listener type; any other type is
        // treated as an event-time callback.
        when (type) {
            1 -> (t as I_2).F(
                (target as b0_2).a,
                value
            )

            2 -> (t as I_2).v(
                target as A_2,
                value
            )

            else -> (t as EventTimeListener).onEvent(
                target as EventTime,
                value
            )
        }
    }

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
                        it.lockedByAgeRestriction = presenter.isAgeRestricted()
                        // Only rows with a real start time (not -1) are marked catch-up, and only
                        // those can become playable now.
                        if (it.startTime != -1) {
                            it.catchUp = true
                            if (it.couldBePlayed()) {
                                it.playableNow = true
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
                        it.playableNow = true
                        it.lockedByAgeRestriction = presenter.isAgeRestricted()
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
                        fragment.adapter.items.addAll(data.rows)
                        fragment.adapter.refresh()
                    }

                }
            }
        }
    }
}
