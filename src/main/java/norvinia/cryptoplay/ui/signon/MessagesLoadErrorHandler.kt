/*
 * Error callback for message loading that only logs the throwable.
 */
package norvinia.cryptoplay.ui.signon

import android.util.Log

object MessagesLoadErrorHandler : (Throwable) -> Unit {
    override fun invoke(response: Throwable) {
        Log.d("SignOnPresenter", "getMessage: error: $response")
    }
}
