package norvinia.cryptoplay.utility;

/**
 * Logs uncaught coroutine failures instead of letting them crash the app.
 */
public final class AppCoroutineExceptionHandler extends kotlin.coroutines.a_2 implements kotlinx.coroutines.u_2 {
    @Override
    public final void g(Throwable th, kotlin.coroutines.i_2 coroutineContext) {
        // Only logs; the failed coroutine is not restarted.
        L6.c_2.a.g(th, "AppContainer Exception");
    }

    public AppCoroutineExceptionHandler(kotlin.coroutines.h_2 key) {
        super(key);
    }
}
