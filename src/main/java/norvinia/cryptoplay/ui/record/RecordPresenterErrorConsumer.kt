/*
 * Handles a failed RecordPresenter request, with type choosing the case. Types 0 and 1 hide the
 * loading view and print the stack trace. Any other value also shows a fixed warning and passes an
 * ANError to presenter.handleError. mvpView must be a RecordFragment in every case, or the cast
 * throws.
 */
package norvinia.cryptoplay.ui.record

import android.util.Log

import com.androidnetworking.error.ANError

import io.reactivex.functions.Consumer as ValueConsumer

class RecordPresenterErrorConsumer(
    private val presenter: RecordPresenter,
    private val type: Int
) : ValueConsumer<Throwable> {
    override fun accept(throwable: Throwable) {
        when (type) {
            0 -> {
                //onViewPrepared
                Log.d(TAG, "onViewPrepared: error")
                (presenter.mvpView as RecordFragment).hideLoading()
                throwable.printStackTrace()
            }

            1 -> {
                //onSetupCompleted
                Log.d(TAG, "onSetupCompleted: error")
                (presenter.mvpView as RecordFragment).hideLoading()
                throwable.printStackTrace()
            }

            else -> {
                //onRecordButtonPressed
                Log.d(TAG, "onRecordButtonPressed: error")
                (presenter.mvpView as RecordFragment).hideLoading()
                (presenter.mvpView as RecordFragment).showWarning("Unable to complete recording request, an error occurred!")
                throwable.printStackTrace()
                // Only network-library errors reach handleError; other throwables are just
                // printed.
                if (throwable is ANError) {
                    val anError = throwable
                    presenter.handleError(anError)
                }
            }
        }
    }

    companion object {
        /**
         * Same tag as the presenter, so these logs appear under one name.
         */
        private const val TAG = "RecordPresenter"
    }
}
