/*
 * Hands presenters RxJava schedulers: io for blocking calls, the Android main thread for results,
 * and a new thread per subscription; the open methods let a subclass replace them.
 */
package scheduler

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Where presenters run their calls (io) and deliver results (the main thread). */
open class SchedulerProvider {
    open fun io(): Scheduler = Schedulers.io()
    open fun ui(): Scheduler = AndroidSchedulers.mainThread()
    open fun newThread(): Scheduler = Schedulers.newThread()

    companion object {
        fun io(): Scheduler = Schedulers.io()
        fun ui(): Scheduler = AndroidSchedulers.mainThread()
        @JvmStatic fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
        @JvmStatic fun uiScheduler(): Scheduler = AndroidSchedulers.mainThread()
        @JvmStatic fun observerScheduler(): Scheduler = AndroidSchedulers.mainThread()
    }
}
