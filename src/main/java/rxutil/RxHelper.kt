package rxutil

import io.reactivex.Scheduler
import scheduler.SchedulerProvider
import timber.log.Timber

/**
 * Where a presenter's request runs: the provider's io scheduler (the request is logged).
 */
object RxHelper {
    @JvmStatic
    fun logSubscribe(schedulerProvider: SchedulerProvider, request: Any): Scheduler {
        // Logs the request's toString once on each call.
        Timber.d("subscribe %s", request)
        return schedulerProvider.io()
    }
}
