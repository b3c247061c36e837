/*
 * Handles a login response. It resets the presenter's retry counter and stores the username. When
 * the response carries a certificate, it fetches user information with that certificate and signs
 * in using the stored ssid. Loading is hidden in every case, including a null response.
 */
package norvinia.cryptoplay.ui.signon

import norvinia.cryptoplay.data.network.model.LoginResponse
import norvinia.cryptoplay.ui.base.BaseActivity
import io.reactivex.functions.Consumer

class UserInfoCallback(val presenter: SignOnPresenter, val username : String) : Consumer<Any?> {

    override fun accept(o : Any?) {
        val data: LoginResponse? = o as LoginResponse?
        presenter.retryCount = 0
        if (data != null) {
            val dataManager = presenter.getDataManager()
            dataManager.preferencesHelper.setUsername(username)
            val certificate = data.certificate
            if (certificate != null) {
                val response = data.certificate!!
                presenter.getUserInformationFromBackend(response)
                val mPreferencesHelper = dataManager.preferencesHelper
                val ssidTemp = mPreferencesHelper.getSsid()

                (presenter.getMvpView() as SignOnActivity).signIn(certificate, ssidTemp)
            }
        }
        (presenter.getMvpView() as BaseActivity).hideLoading()
    }
}
