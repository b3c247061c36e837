/*
 * Coroutine exception handler that only logs each uncaught exception through Timber at error
 * level. The caller supplies the context key.
 */
package norvinia.cryptoplay.utility;

public final class AppCoroutineExceptionHandler extends kotlin.coroutines.AbstractCoroutineContextElement implements kotlinx.coroutines.CoroutineExceptionHandler {
    @Override
    public final void handleException(kotlin.coroutines.CoroutineContext coroutineContext, Throwable th) {
        timber.log.Timber.e(th, "AppContainer Exception");
    }

    public AppCoroutineExceptionHandler(kotlin.coroutines.CoroutineContext.Key<?> key) {
        super(key);
    }
}
