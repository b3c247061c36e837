/*
 * Runs one of many small deferred actions picked by an integer code, so one Runnable type can
 * carry work for playback, list fragments, crash reporting, event transport, lazy providers and
 * thread setup. Each branch casts target and payload to the types that branch expects, so a caller
 * must pair each code with matching operands or the cast throws. The class keeps no state of its
 * own: everything read or written belongs to the two operands. Any code with no branch of its own,
 * including negative values, finishes a scheduler job. Codes 5, 6 and 12 can end run by throwing.
 */
package app.dispatch

import analytics.EventRunnable
import analytics.ListenerEvent
import android.app.job.JobParameters
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.net.Uri
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.Surface
import androidx.fragment.app.strictmode.Violation
import androidx.media3.common.C
import androidx.media3.common.O_2
import androidx.media3.common.Z_2
import androidx.media3.exoplayer.B_2
import androidx.media3.exoplayer.C_2
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.F_2
import androidx.media3.exoplayer.I_2
import androidx.media3.exoplayer.b0_2
import androidx.media3.exoplayer.e0_2
import androidx.media3.exoplayer.g0_2
import androidx.media3.exoplayer.y_2
import androidx.media3.exoplayer.z_2
import androidx.media3.ui.PlayerView
import bridge.PlayerBridge
import bridge.PlayerEventRunnable
import bridge.PlayerState
import callback.IntConsumer
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import component.ComponentHolder
import concurrent.TaskSource
import concurrent.ThreadTask
import norvinia.cryptoplay.ui.epg.EPGListFragment
import norvinia.cryptoplay.ui.home.HomeCategoryFragment
import norvinia.cryptoplay.ui.home.HomeFragment
import norvinia.cryptoplay.ui.movie.MovieCategoryFragment
import debug.Logger
import inject.ProviderResult
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicMarkableReference
import kotlin.jvm.internal.Ref
import loading.LoadTask
import logging.Logging
import player.DelayedTask
import player.PlayerHolder
import playlist.PlaylistBundle
import provider.DeferredSet
import provider.LazyProvider
import report.EventReporter
import session.SessionController
import surface.SurfaceHolder
import task.TaskPair
import text.StringUtils
import transport.TransportFactory
import transport.TransportRuntime
import util.Diagnostics
import util.IntSource

/**
 * Runs one of several small deferred actions; [kind] selects the action,
 * [target] and [payload] are its two operands.
 */
class TaskRunnable(
    val target: Any?,
    val kind: Int,
    val payload: Any?
) : Runnable {

    /**
     * Work runs on whichever thread calls run; only codes 20, 22 and 24 hand anything on, by
     * submitting, scheduling or posting follow-up work.
     */
    override fun run() {
        // Branches are ordered by the code's string form (0, 1, 10–19, 2, 20–27, 3–9), so find a
        // code by its value rather than its position; every other value goes to the else branch.
        when (kind) {
            0 -> (target as TypefaceTarget).setTypeface(payload as Typeface?)

            1 -> {
                (target as PlayerHolder).holder.c.let { player ->
                    (payload as Z_2?).let { videoSize ->
                        player.E0 = videoSize
                        // E0 is assigned before H.f is called with 25 and a y_2 built from the
                        // same size, so anything H.f triggers already sees the new E0.
                        player.H.f(25, y_2(videoSize))
                    }
                }
            }

            10 -> {
                (payload as Runnable).let { action ->
                    (target as androidx.appcompat.app.o_2).let { executor ->
                        try {
                            action.run()
                        } finally {
                            // executor.a() is in finally, so it runs even when action throws, and
                            // the exception still propagates out of run.
                            executor.a()
                        }
                    }
                }
            }

            // Subtracts itemOp.b from player.d0 and does the rest only once the count reaches
            // zero. For example, d0 = 3 with b = 1 leaves 2 and stops; a later op with b = 2
            // brings it to 0 and continues.
            11 -> {
                (target as C_2).let { player ->
                    (payload as F_2).let { itemOp ->
                        player.d0 -= itemOp.b
                        val newPending = player.d0
                        // When itemOp.e is set, e0 takes itemOp.c and f0 is raised. f0 stays
                        // raised across ops until it is cleared below, so any op in a batch can
                        // set it.
                        if (itemOp.e) {
                            player.e0 = itemOp.c
                            player.f0 = true
                        }
                        if (newPending == 0) {
                            (itemOp.f as b0_2).let { state ->
                                val timeline: O_2 = state.a
                                // H0 becomes -1 and I0 becomes 0 only on the change where the old
                                // G0.a.q() is false and the new timeline.q() is true.
                                if (!player.G0.a.q() && timeline.q()) {
                                    player.H0 = -1
                                    player.I0 = 0L
                                }
                                if (!timeline.q())
                                    (timeline as g0_2).h.let { periods ->
                                        Diagnostics.check(periods.size == player.K.size)
                                        for (index in periods.indices)
                                            (player.K[index] as B_2).b = periods[index] as O_2
                                    }
                                // Stays C.TIME_UNSET unless f0 is set and the position differs
                                // from G0.
                                var requestedPositionInWindowUs = C.TIME_UNSET
                                var physicalPositionChanged = false
                                if (player.f0) {
                                    // True when state.b differs from G0.b or state.d differs from
                                    // G0.s.
                                    physicalPositionChanged =
                                        state.b != player.G0.b || state.d != player.G0.s
                                    if (physicalPositionChanged) {
                                        // For an ad, or when timeline.q() is true, state.d is used
                                        // as is. Otherwise timeline.h fills player.J for
                                        // state.b.uid and J.e is added, so state.d = 5000 with J.e
                                        // = 1000 gives 6000.
                                        requestedPositionInWindowUs =
                                            if (timeline.q() || state.b.isAd())
                                                state.d
                                            else
                                                with(player.J) {
                                                    timeline.h(state.b.uid, this)
                                                    state.d + this.e
                                                }
                                    }
                                }
                                // f0 is cleared before q0, so the next batch starts without it; e0
                                // is not reset and is passed on as it stands.
                                player.f0 = false
                                player.q0(
                                    state,
                                    1,
                                    physicalPositionChanged,
                                    player.e0,
                                    requestedPositionInWindowUs,
                                    -1,
                                    false
                                )
                            }
                        }
                    }
                }
            }

            12 -> {
                (target as I_2).run {
                    (payload as e0_2).let { payload ->
                        try {
                            synchronized(payload) {}
                            try {
                                // payload.b(true) is in finally, so it runs whether or not
                                // payload.a.b throws.
                                payload.a.b(payload.d, payload.e)
                            } finally {
                                payload.b(true)
                            }
                        } catch (e: ExoPlaybackException) {
                            // An ExoPlaybackException is logged and then rethrown wrapped in
                            // RuntimeException; other exceptions leave run unwrapped.
                            Diagnostics.logError(
                                "ExoPlayerImplInternal",
                                "Unexpected error delivering message on external thread.",
                                e
                            )
                            throw RuntimeException(e)
                        }
                    }
                }
            }

            // Looks up the bundle for the payload's I Uri in the z map and marks it active; a Uri
            // with no entry makes the cast to PlaylistBundle throw.
            13 -> {
                (target as androidx.media3.exoplayer.hls.r_2).y.let { playlistTracker ->
                    (payload as androidx.media3.exoplayer.hls.k_2).I.let { mediaPlaylistUri ->
                        (playlistTracker.s as androidx.media3.exoplayer.hls.l_2).let { playlistTrackerImpl ->
                            (playlistTrackerImpl.s.z[mediaPlaylistUri] as PlaylistBundle).setActive(
                                true
                            )
                        }
                    }
                }
            }

            14 -> {
                (target as com.google.android.material.datepicker.i_2).let {
                    it.c.apply {
                        context.run {
                            val error = getString(2132083056)
                            // Spaces in the payload become non-breaking spaces, as they do in the
                            // formatted date below, so neither value is split across lines of the
                            // error text.
                            val format = String.format(
                                getString(2132083058),
                                (payload as String).replace(' ', '\u00a0')
                            )
                            val dateTemplate = getString(2132083057)
                            val date = Date(com.google.android.material.datepicker.F_2.f().timeInMillis)
                            val formattedDate = it.y.format(date).replace(' ', '\u00a0')
                            // The error text is three lines: the plain message, the formatted
                            // payload, and the date template filled with the date from F_2.f() as
                            // formatted by it.y.
                            setError(error + "\n" + format + "\n" + String.format(dateTemplate, formattedDate))
                        }
                        it.a()
                    }
                }
            }

            15 -> {
                (target as Ref.IntRef).let { index ->
                    (payload as EPGListFragment).let {
                        // index.element is read when this runs, not when the task was built, so a
                        // change to the IntRef after posting is what gets logged and passed to
                        // rvTimeList.h0.
                        Logger.log(
                            index.element,
                            "setUp: scroll to ",
                            "EPGListFragment"
                        )
                        it.rvTimeList.h0(index.element)
                    }
                }
            }

            16 -> {
                (target as HomeCategoryFragment).let { fragment ->
                    (payload as Ref.BooleanRef).let { isEnd ->
                        fragment.adapter.let {
                            Log.d(
                                "HomeCategoryAdapter",
                                "setLoaded: isLoading now will be false!"
                            )
                            // loadingMore is cleared on every run, whether or not the end was
                            // reached.
                            it.loadingMore = false
                        }
                        // When the end was reached, d() runs twice: once here after allLoaded is
                        // set, and once more below.
                        if (isEnd.element)
                            fragment.adapter.let {
                                it.allLoaded = true
                                it.d()
                            }
                        fragment.adapter.d()
                    }
                }
            }

            17 -> {
                (target as HomeFragment).let { fragment ->
                    (payload as Ref.BooleanRef).let { isEnd ->
                        fragment.homeParentItemAdapter.loading = false
                        // items must hold at least one entry here, because removeAt(size - 1) on
                        // an empty list throws.
                        if (isEnd.element) {
                            fragment.homeParentItemAdapter.let {
                                it.allLoaded = true
                                it.items.let { items ->
                                    items.removeAt(items.size - 1)
                                }
                                Logging.tree.let { tree ->
                                    val newParamT: String = "HomeParentItemAdapter"
                                    // The tag is set right before each log call, so both messages
                                    // carry the adapter tag.
                                    tree.setTag(newParamT)
                                    tree.log("setAllLoaded->notifyDataSetChanged")
                                }
                                it.d()
                            }
                        }
                        Logging.tree.let {
                            val newParamT: String = "HomeParentItemAdapter"
                            it.setTag(newParamT)
                            it.log("setOnLoadMoreListener->notifyDataSetChanged")
                        }
                        // Runs whether or not isEnd is set.
                        fragment.homeParentItemAdapter.d()
                    }
                }
            }

            18 -> {
                (target as MovieCategoryFragment).let { fragment ->
                    (payload as Ref.BooleanRef).let { isEnd ->
                        fragment.adapter.isRefreshing = false
                        // Same pattern as code 16: isRefreshing is always cleared, and reaching
                        // the end adds one extra d() call after endReached is set.
                        if (isEnd.element)
                            fragment.adapter.let {
                                it.endReached = true
                                it.d()
                            }
                        fragment.adapter.d()
                    }
                }
            }

            19 -> {
                (target as com.google.firebase.crashlytics.internal.common.a_2).c(
                    payload as String?, false
                )
            }

            // The event time is read once and passed both to sendEvent and to the EventRunnable,
            // so both carry the same timestamp. Codes 3 and 23 follow the same pattern with
            // different numbers and payload types.
            2 -> {
                (target as PlayerHolder).holder.c.N.let { collector ->
                    collector.currentEventTime().let { eventTime ->
                        collector.sendEvent(
                            eventTime,
                            1030,
                            EventRunnable(eventTime, payload as Exception?, 5)
                        )
                    }
                }
            }

            // The id is cut to at most 1024 characters, then compared with the stored reference
            // and replaced under that reference's lock, so two runs cannot both act on the old
            // value. If the values are equal, including null with null, nothing is stored or
            // scheduled. Otherwise the new value is stored with mark true, and after the lock is
            // released a DelayedTask with code 21 goes to the executor.
            20 -> {
                (target as SessionController).let { settings ->
                    (payload as String?).let { userId ->
                        settings.components.keyStore.let { keyManager ->
                            StringUtils.truncate(1024, userId).let { truncatedUserId ->
                                synchronized(keyManager.keyRef as AtomicMarkableReference<*>) {
                                    ((keyManager.keyRef as AtomicMarkableReference<*>).reference as String?).let { oldUserId ->
                                        val noChange =
                                            if (truncatedUserId == null) oldUserId == null
                                            else truncatedUserId == oldUserId
                                        // This return leaves run itself, not just the lambda, so
                                        // the submit after the lock is skipped.
                                        if (noChange) {
                                            return
                                        }
                                        @Suppress("UNCHECKED_CAST")
                                        (keyManager.keyRef as AtomicMarkableReference<String?>).set(truncatedUserId, true)
                                    }
                                }
                                (keyManager.executor as com.google.firebase.crashlytics.internal.concurrency.a_2)
                                    .b.a(DelayedTask(keyManager, 21))
                            }
                        }
                    }
                }
            }

            // The value is read from the source when this runs and handed straight to the
            // consumer.
            21 -> {
                (target as IntSource).current().let { value ->
                    (payload as IntConsumer).accept(value)
                }
            }

            // Any Exception from sending is swallowed, so it cannot skip the countdown at the end,
            // and a thread waiting on the latch is released.
            22 -> {
                (target as EventReporter).let { eventReporter ->
                    try {
                        eventReporter.transport.let {
                            // Only a TransportFactory transport gets a HIGHEST-priority event
                            // passed to the scheduler with 1. Any other transport is only logged,
                            // and nothing is sent.
                            if (it is TransportFactory) {
                                it.context.createEvent(Priority.HIGHEST).let { event ->
                                    TransportRuntime.get().scheduler.schedule(event, 1)
                                }
                            } else {
                                "ForcedSender".let { forcedPriority ->
                                    val tag = "TRuntime." + forcedPriority
                                    // Level 5 is Log.WARN, so the message is built only when
                                    // warnings are loggable for this tag.
                                    if (Log.isLoggable(tag, 5)) {
                                        Log.w(
                                            tag,
                                            "Expected instance of `TransportImpl`, got `" + it + "`."
                                        )
                                    }
                                }
                            }
                        }
                    } catch (ignored: Exception) {
                        // ignored
                    }
                    (payload as CountDownLatch).countDown()
                }
            }

            23 -> {
                (target as PlayerHolder).holder.c.N.let { collector ->
                    collector.currentEventTime().let { eventTime ->
                        collector.sendEvent(
                            eventTime,
                            1012,
                            ListenerEvent(eventTime, payload as String?, 14)
                        )
                    }
                }
            }

            24 -> {
                (target as ComponentHolder).bridge.let {
                    (it as PlayerBridge).holder.let { holder ->
                        holder.handler?.let {
                            // Reached only when holder.handler is non-null; without a handler the
                            // state is dropped.
                            it.post(
                                PlayerEventRunnable(
                                    holder,
                                    payload as PlayerState?,
                                    1
                                )
                            )
                        }
                    }
                }
            }

            25 -> PlayerView.a(target as PlayerView, payload as Bitmap?)
            26 -> {
                (target as LoadTask).let {
                    // The task is requeued only while numPendingLoadables is non-zero and the task
                    // is not canceled; otherwise nothing is done.
                    it.loader.let { loader ->
                        if (loader.numPendingLoadables != 0) {
                            if (!it.canceled) {
                                loader.looper.let { looper ->
                                    it.loadFuture = loader.createLoadTask(
                                        looper, it.callback,
                                        payload as androidx.media3.common.o_2?, false
                                    )
                                }
                                // loadFuture is set before the task enters loadQueue, so whatever
                                // takes it from the queue sees the new future.
                                loader.loadQueue.add(it)
                            }
                        }
                    }
                }
            }

            27 -> {
                (target as PlaylistBundle).let {
                    // isPinging is cleared first, so load already sees it as false when it runs
                    // with the Uri.
                    it.isPinging = false
                    it.load(payload as Uri?)
                }
            }

            3 -> {
                (target as PlayerHolder).holder.c.N.let { collector ->
                    collector.currentEventTime().let { eventTime ->
                        collector.sendEvent(
                            eventTime,
                            1019,
                            EventRunnable(eventTime, payload as String?, 11)
                        )
                    }
                }
            }

            4 -> {
                (target as SurfaceHolder).let { holder ->
                    holder.surfaceTexture.let { oldSurfaceTexture ->
                        holder.surface.let { oldSurface ->
                            (payload as SurfaceTexture).let {
                                // The new Surface is stored on holder and passed to every z_2
                                // listener through c.k0 before the old texture and surface are
                                // released. Listeners are walked over a CopyOnWriteArrayList
                                // snapshot, so one added during the loop is not called.
                                Surface(it).apply {
                                    holder.surfaceTexture = it
                                    holder.surface = this
                                }.let { newSurface ->
                                    (holder.listeners as CopyOnWriteArrayList<*>).let {
                                        it.iterator().let {
                                            while (it.hasNext()) {
                                                (it.next() as z_2).let {
                                                    it.c.k0(newSurface)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Both old values can be null, for example when no surface was set
                            // before, hence the safe calls.
                            oldSurfaceTexture?.release()
                            oldSurface?.release()
                        }
                    }
                }
            }

            5 -> {
                (payload as Violation).let { v ->
                    (target as String?).let {
                        // Logs and then rethrows the violation, so this branch always ends run
                        // with an exception.
                        Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + it, v)
                        throw v
                    }
                }
            }

            6 -> {
                (target as LazyProvider).let { deferred ->
                    (payload as ProviderResult?).let { item ->
                        if (deferred.result !== LazyProvider.UNSET) {
                            // A second call fails here because result no longer holds UNSET.
                            throw IllegalStateException("provide() can be called only once.")
                        }
                        // Taking and clearing the listener and storing the result happen in one
                        // locked step; the listener is then called outside the lock with the same
                        // item.
                        synchronized(deferred) {
                            deferred.listener.also {
                                deferred.listener = null
                                deferred.result = item
                            }
                        }.let { notifyListener ->
                            notifyListener!!.onResult(item)
                        }
                    }
                }
            }

            7 -> {
                (target as DeferredSet).let { deferred ->
                    (payload as ProviderResult?).let { event ->
                        synchronized(deferred) {
                            // Both paths run under the DeferredSet's monitor. Before resolved
                            // exists, events are kept in pending; after that, event.get() is added
                            // straight to resolved.
                            if (deferred.resolved == null) {
                                deferred.pending.add(event)
                            } else {
                                deferred.resolved.add(event!!.get())
                            }
                        }
                    }
                }
            }

            8 -> {
                // The priority and the StrictMode policy are applied to the current thread before
                // the payload runs and are not restored afterwards, so they stay on that thread.
                Process.setThreadPriority((target as ThreadTask).priority)
                // A null policy leaves the thread's current StrictMode policy unchanged.
                if (target.policy != null) {
                    StrictMode.setThreadPolicy(target.policy)
                }
                (payload as java.lang.Runnable).run()
            }

            9 -> {
                (target as Callable<*>).let { callable ->
                    (payload as TaskPair).let { pair ->
                        try {
                            // A normal result goes to setResult and any Exception to setException;
                            // Errors and other Throwables are not caught and leave run.
                            callable.call().let {
                                (pair.source as TaskSource).setResult(it)
                            }
                        } catch (e: Exception) {
                            (pair.source as TaskSource).setException(e)
                        }
                    }
                }
            }

            else -> {
                (target as JobInfoSchedulerService).jobFinished(payload as JobParameters?, false)
            }
        }
    }
}
