/*
 * Success callback for message loading: logs the result and passes a non-empty list to the sign-on
 * activity, while null or empty results are only logged.
 */
package norvinia.cryptoplay.ui.signon

import android.util.Log
import norvinia.cryptoplay.data.network.model.MessagesResponse

class MessagesLoadedHandler(private val presenter: SignOnPresenter) : (List<MessagesResponse>?) -> Unit {
    override fun invoke(response: List<MessagesResponse>?) {
        Log.d("SignOnPresenter", "getMessage: success: $response")
        if (response != null) {
            if (response.size > 0) {
                (presenter.view as SignOnActivity).showMessages(response)
            }
        }
    }
}
