/*
 * Handles the user-info response: saves its parental level, copies a non-null developer level into
 * PlaybackState.currentIndex, then hides loading on the presenter's view, which must implement the
 * base MvpView.
 */
package norvinia.cryptoplay.ui.signon

import norvinia.cryptoplay.data.network.model.InfoResponse
import norvinia.cryptoplay.ui.base.MvpView as BaseView
import norvinia.cryptoplay.utility.PlaybackState
import android.util.Log

class UserInformationHandler(private val presenter: SignOnPresenter) : (InfoResponse) -> Unit {
    override fun invoke(response: InfoResponse) {
        Log.d("SignOnPresenter", "getUserInfo: " + response.getParentalLevel())
        presenter.getDataManager().saveParentalLevel(response.getParentalLevel())
        if (response.developerLevel != null) {
            PlaybackState.currentIndex = response.developerLevel!!
        }
        val baseView = presenter.view as BaseView
        baseView.hideLoading()
    }
}
