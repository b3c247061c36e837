package norvinia.cryptoplay.ui.signon

import norvinia.cryptoplay.data.network.model.InfoResponse
import norvinia.cryptoplay.ui.base.BaseView
import norvinia.cryptoplay.utility.PlaybackState
import logging.Logger

class UserInformationHandler(private val presenter: SignOnPresenter) : (InfoResponse) -> Unit {
    override fun invoke(response: InfoResponse) {
        Logger.getValue(response.parentalLevel, "getUserInfo: ", "SignOnPresenter")
        presenter.parentalRestriction.parentalLevel = response.parentalLevel
        // A null developer level keeps whatever value PlaybackState already held.
        if (response.developerLevel != null) {
            PlaybackState.developerLevel = response.developerLevel!!
        }
        // Loading is hidden only after both levels are stored. The view must implement BaseView,
        // or the cast throws.
        val baseView = presenter.view as BaseView
        baseView.hideLoading()
    }
}
