/*
 * Bridges a coroutine Deferred to a future built by CallbackToFutureAdapter: when the Deferred
 * completes, its outcome is copied into the completer as a value, an exception or a cancellation.
 */
package androidx.privacysandbox.ads.adservices.java.internal

import androidx.concurrent.futures.CallbackToFutureAdapter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred

internal class DeferredFutureAdapter<T>(
    private val deferred: Deferred<T>,
    private val tag: Any?
) : CallbackToFutureAdapter.Resolver<T> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<T>): Any? {
        deferred.invokeOnCompletion { cause ->
            if (cause == null) {
                // A null cause means the Deferred completed normally, so the cancelled check is a
                // guard before reading the value.
                if (deferred.isCancelled) {
                    completer.setCancelled()
                } else {
                    // getCompleted throws if the Deferred ended with an exception; runCatching
                    // routes that throw into setException.
                    val result = kotlin.runCatching { deferred.getCompleted() }
                    result.fold(
                        onSuccess = { completer.set(it) },
                        onFailure = { completer.setException(it) }
                    )
                }
            } else {
                // A non-null cause lands here; the CancellationException of a cancelled
                // deferred cancels the future, and any other cause fails it.
                if (cause is CancellationException) {
                    completer.setCancelled()
                } else {
                    completer.setException(cause)
                }
            }
        }
        // The tag is handed back to CallbackToFutureAdapter, which uses it in the future's
        // toString.
        return tag
    }
}
