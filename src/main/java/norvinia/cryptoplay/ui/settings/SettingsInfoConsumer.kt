/*
 * Serves as the Rx callback for both settings network calls, with the role chosen by kind. Kind 0
 * handles user-info success, kind 1 user-info errors, kind 2 server-info success, and any other
 * kind server-info errors. Success paths cast the presenter's view to SettingsFragment and attach
 * click listeners built from the response. The subscriptions, app-version, help and privacy
 * buttons therefore get these listeners only after a response arrives. Error paths show a message
 * on the fragment, and only ANError is handed on to the presenter's handleApiError.
 */
package norvinia.cryptoplay.ui.settings

import android.util.Log
import com.androidnetworking.error.ANError
import norvinia.cryptoplay.data.network.model.InfoResponse
import norvinia.cryptoplay.data.network.model.ServerResponse
import norvinia.cryptoplay.ui.home.HomePresenter
import norvinia.cryptoplay.ui.home.HomeCategoryClickListener
import norvinia.cryptoplay.ui.main.MainActivity

/**
 * The item type is Any?, so each branch casts t. A value of the wrong type for the kind throws
 * ClassCastException.
 */
class SettingsInfoConsumer(val presenter: HomePresenter,
                           val kind: Int
) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(t: Any?) {
        when (kind) {
            0 -> {
                // This is a nullable cast: a null item skips all the work below.
                val response = t as InfoResponse?
                Log.d("SettingsPresenter", "getUserInfo: success: $response")
                if (response != null) {
                    response.developerLevel
                    val fragment = presenter.getMvpView() as SettingsFragment
                    // The fragment must be attached to a MainActivity for this cast to succeed.
                    val activity = fragment.context as MainActivity
                    response.subscriptions
                    // The whole response is handed to the subscriptions listener.
                    fragment.btnSubs.setOnClickListener(HomeCategoryClickListener(fragment, 2, activity, response))
                    val developerLevel = response.developerLevel
                    // Without a developer level, no version-tap listener is attached here, so the
                    // debug unlock cannot be reached.
                    if (developerLevel != null) {
                        val intValue = developerLevel.toInt()
                        fragment.debugUtility.developerLevel = intValue
                        fragment.tvAppVersion.setOnClickListener(AppVersionClickListener(fragment, activity, intValue))
                    }
                }
            }
            1 -> {
                val e = t as Throwable
                Log.d("SettingsPresenter", "getUserInfo: error")
                presenter.getMvpView()
                (presenter.getMvpView() as SettingsFragment).showError("getUserInfo: Error happened!")
                e.printStackTrace()
                // Other throwables are only logged and shown as the generic message.
                if (e is ANError) {
                    presenter.handleApiError(e)
                }
            }
            2 -> {
                val response = t as ServerResponse?
                Log.d("SettingsPresenter", "getServerInfo: success: $response")
                if (response != null) {
                    val chromeCastAppID = response.chromeCastAppID
                    // A missing cast id leaves the stored value untouched.
                    if (chromeCastAppID != null) {
                        presenter.dataManager.setChromeCastAppId(chromeCastAppID)
                    }
                    val fragment = presenter.getMvpView() as SettingsFragment
                    val helpUrl = response.helpUrl
                    val privacyPolicyUrl = response.privacyPolicyUrl
                    // These lists become the audio and subtitle choices used by the language popup
                    // that SettingsActionListener opens.
                    if (response.audioTrackOptions != null) {
                        fragment.userItems = response.audioTrackOptions!!
                    }
                    if (response.subtitlesOptions != null) {
                        fragment.languageItems = response.subtitlesOptions!!
                    }
                    if (helpUrl != null) {
                        // The kinds 0 and 1 passed here are stored by UrlClickListener but do not
                        // change what it opens.
                        fragment.btnHelp.setOnClickListener(UrlClickListener(helpUrl, fragment, 0))
                    }
                    if (privacyPolicyUrl != null) {
                        fragment.btnPrivacyPolicy.setOnClickListener(UrlClickListener(privacyPolicyUrl, fragment, 1))
                    }
                }
            }
            else -> {
                val e = t as Throwable
                Log.d("SettingsPresenter", "getServerInfo: error: $e")
                presenter.getMvpView()
                (presenter.getMvpView() as SettingsFragment).showError("getServerInfo: Error happened!")
                e.printStackTrace()
                if (e is ANError) {
                    presenter.handleApiError(e)
                }
            }
        }
    }
}
