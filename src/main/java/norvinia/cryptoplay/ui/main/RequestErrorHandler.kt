/*
 * Handles Rx request errors for MainPresenter, choosing by mode: 0 for fetching showcases, 1 for
 * search, and any other value for recording requests.
 */
package norvinia.cryptoplay.ui.main

import android.util.Log
import com.androidnetworking.error.ANError
import norvinia.cryptoplay.ui.base.BaseActivity
import io.reactivex.functions.Consumer

class RequestErrorHandler(private val presenter: MainPresenter, private val mode: Int) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        when (mode) {
            0 -> {
                Log.d("MainPresenter", "fetchShowCases: error")
                // Only hides the loading indicator, so a failed showcase fetch shows no error
                // message.
                with(presenter) {
                    (getMvpView() as BaseActivity).hideLoading()
                    t.printStackTrace()

                    if (t is ANError) {
                        handleApiError(t)
                    }
                }
                return
            }

            1 -> {
                Log.d("MainPresenter", "search: error")
                // A search failure both hides loading and shows a message.
                with(presenter) {
                    (getMvpView() as BaseActivity).hideLoading()
                    (getMvpView() as BaseActivity).onError("search: Error happened!")
                    t.printStackTrace()

                    if (t is ANError) {
                        handleApiError(t)
                    }
                }
                return
            }
        }

        // Reached for every mode other than 0 and 1, and unlike those it leaves the loading
        // indicator as it is.
        Log.d("MainPresenter", "onRecordButtonPressed: error")
        with(presenter) {
            (getMvpView() as BaseActivity)
                .onError("Unable to complete recording request, an error occurred!")
            t.printStackTrace()

            // Only network-library errors go to handleApiError; other errors are just printed.
            if (t is ANError) {
                handleApiError(t)
            }
        }
    }
}
