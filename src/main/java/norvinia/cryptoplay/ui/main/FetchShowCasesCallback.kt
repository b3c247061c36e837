/*
 * Handles a show case fetch result for the main screen. When a response arrives, it attaches the
 * carousel adapter, shows the expanded toolbar content and fills the carousel. The loading
 * indicator is hidden in every case.
 */
package norvinia.cryptoplay.ui.main

import android.util.Log
import android.view.View
import norvinia.cryptoplay.data.network.model.ShowCaseResponse
import norvinia.cryptoplay.ui.base.BaseActivity
import norvinia.cryptoplay.ui.base.BasePresenter
import timber.log.Timber

class FetchShowCasesCallback(private val presenter: MainPresenter) : Function1<ShowCaseResponse?, Unit> {
    override fun invoke(response: ShowCaseResponse?) {
        Log.d("MainPresenter", "fetchShowCases: afterSuccess")
        // A null response skips all carousel setup and leaves the toolbar content's visibility
        // unchanged. Loading still ends below.
        if (response != null) {
            val activity = presenter.mvpView as MainActivity
            Timber.tag("MainActivity").i("onShowCaseResponseReceived")
            activity.advertCarousel.setAdapter(activity.showCaseCarouselAdapter)
            activity.expandedToolBarContent.visibility = View.VISIBLE
            activity.advertCarousel.setUpCarousel(response, MainNavigator(activity), (activity.mPresenter as BasePresenter).getUiResponse())
        }
        (presenter.mvpView as BaseActivity).hideLoading()
    }
}
