/*
 * Handles the results and errors of several RxJava sign-on calls in one Consumer, picking its
 * behaviour from the integer kind given at construction. Kind 0 merges the server UI with the
 * brand defaults in the bundled config.json, then applies the theme and logo. Kind 5 writes server
 * info into the data manager and into the shared PlaybackState and PlayerConfig fields. Kind 3
 * turns a device certificate and the typed credentials into a login call, and subscribes to it
 * with UserInfoCallback for success and a kind-7 SignOnCallback for errors. Kinds 1, 2, 4, 6 and
 * any other kind handle errors. Most branches cast presenter.getMvpView() to BaseActivity or
 * SignOnActivity, so a view of that type must be attached when a result arrives.
 */
package norvinia.cryptoplay.ui.signon

import timber.log.Timber
import android.util.Log
import org.spongycastle.pkcs.PKCS10CertificationRequest as DeviceCertificate
import com.androidnetworking.error.ANError
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.JsonParser
import norvinia.cryptoplay.CryptoPLAYApp
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.Credentials
import norvinia.cryptoplay.data.network.model.ServerResponse
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.base.BaseActivity
import norvinia.cryptoplay.utility.PlaybackState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleObserveOn
import io.reactivex.internal.operators.single.SingleSubscribeOn
import java.io.IOException
import player.PlayerConfig

/**
 * kind is fixed for the instance and selects the branch of accept; the code below itself creates
 * kind 7 as the login error handler.
 */
class SignOnCallback(val presenter: SignOnPresenter, val kind: Int) : Consumer<Any?> {

    override fun accept(o : Any?) {
        when (kind) {
            0 -> {
                val data = o as UiResponse?
                Log.d("SignOnPresenter", "getServerUi: success: $data")
                val activity = presenter.getMvpView() as SignOnActivity
                val serverUi = data!!
                // The bundled config.json is read on every kind-0 result, and its "serverUi"
                // object serves as the local brand defaults; if the asset is missing, open throws.
                val inputJson: String = activity.application.assets.open("config.json").bufferedReader().use{it.readText()}
                val ui = JsonParser.parseString(inputJson).asJsonObject.get("serverUi")
                val currentBrand : UiResponse = Gson().fromJson(ui, UiResponse::class.java)

                activity.mPresenter.getDataManager().preferencesHelper.setUiResponse(
                    SignOnActivity.mergeUiResponses(currentBrand, serverUi))
                // Theme Setting#1
                val theme = activity.mPresenter.getUiResponse()

                if (activity.isOnline()) {
                    activity.applyTheme(theme)
                    Glide.with(activity)
                        .load(theme.logoUrl)
                        .apply(RequestOptions().override(activity.resources.getDimensionPixelSize(R.dimen.logo_width), activity.resources.getDimensionPixelSize(
                            R.dimen.logo_height)))
                        .into(activity.ivLogo)
                } else {
                    activity.applyTheme(theme)
                    Glide.with(activity)
                        .load("file:///android_asset/" + theme.logoUrl)
                        .into(activity.ivLogo)
                }
                (presenter.getMvpView() as BaseActivity).hideLoading()
            }
            2 -> {
                // A non-Throwable value here throws ClassCastException.
                val error = o as Throwable
                Log.d("SignOnPresenter", "getServerUi: error: $error")
                presenter.getMvpView()
                (presenter.getMvpView() as BaseActivity).hideLoading()
                (presenter.getMvpView() as BaseActivity).showWarning("getServerUi: Error happened!")
                error.printStackTrace()

                // Only ANError reaches handleApiError; any other throwable is only logged, printed
                // and shown as a warning.
                if (error is ANError) {
                    presenter.handleApiError(error)
                }
            }
            5 -> {
                val serverInfo = o as ServerResponse?

                Log.d("SignOnPresenter", "getServerInfo: success: $serverInfo")
                // A null serverInfo skips every store, but loading is still hidden.
                if (serverInfo != null) {
                    val defaultHeartbeatInterval = serverInfo.defaultHeartbeatInterval
                    val dataManager = presenter.getDataManager()
                    // Each optional field is written only when present, so a missing field is
                    // simply not written.
                    if (defaultHeartbeatInterval != null) {
                        dataManager.setPlayerState(defaultHeartbeatInterval.toInt())
                    }
                    val keyserver = serverInfo.keyserver
                    if (keyserver != null) {
                        dataManager.setSessionToken(keyserver)
                    }
                    val modules = serverInfo.modules
                    if (modules != null) {
                        dataManager.saveModules(modules)

                        val channelViews = modules.channelViews
                        if (channelViews != null) {
                            PlaybackState.currentChannel = channelViews
                        }
                    }
                    val serverUi = serverInfo.serverUi
                    // openMainActivity is called before packagerType and the later fields are
                    // stored; those writes still run in this same call.
                    if (serverUi != null) {
                        Log.d("SignOnPresenter", "getServerInfo: UI response: $serverUi")
                        (presenter.getMvpView() as SignOnActivity).openMainActivity(serverUi)
                    }
                    val packagerType = serverInfo.packagerType
                    if (packagerType != null) {
                        PlayerConfig.isHls = packagerType.toInt()
                    }
                    val chromeCastAppID = serverInfo.chromeCastAppID
                    if (chromeCastAppID != null) {
                        dataManager.setRefreshToken(chromeCastAppID)
                    }
                    val webpUrl = serverInfo.webpUrl
                    if (webpUrl != null) {
                        PlaybackState.lastChannelName = webpUrl
                    }
                    // These qoe values are assigned without a presence check, unlike the fields
                    // above.
                    PlaybackState.retryCount = serverInfo.qoeHeartbeatInterval
                    PlaybackState.errorCount = serverInfo.qoePostInterval
                    serverInfo.qoeLocalSessionsCleanUpInterval
                    PlaybackState.isPlaying = serverInfo.qoe
                }
                (presenter.getMvpView() as BaseActivity).hideLoading()
            }
            3 -> {
                // With a null certificate nothing happens, and no loading indicator is shown or
                // hidden.
                val certificate = o as DeviceCertificate?
                if (certificate != null) {
                    val activity = presenter.getMvpView() as SignOnActivity
                    val signOnPresenter = activity.mPresenter
                    // Both inputs are trimmed, so whitespace-only input counts as empty.
                    val username = activity.etUsername.text.toString().trim()
                    val password = activity.etPassword.text.toString().trim()
                    (signOnPresenter.getMvpView() as BaseActivity).showLoading()
                    Timber.d("onLoginClick")
                    // Empty credentials show an error resource and hide loading without making any
                    // request.
                    if (username.isEmpty() || password.isEmpty()) {
                        (signOnPresenter.getMvpView() as BaseActivity).onError(2132082824)
                        (signOnPresenter.getMvpView() as BaseActivity).hideLoading()
                    } else {
                        val request = Credentials(username, password)
                        val login = signOnPresenter.getDataManager().doLoginApiCall(request, certificate)
                        val ioScheduler = signOnPresenter.schedulerProvider.io()
                        // The login Single is subscribed on the io scheduler and observed on the
                        // Android main thread, so both callbacks run on the main thread, where
                        // they update views.
                        val subscribeOn = SingleSubscribeOn(login, ioScheduler)
                        val observeOn = SingleObserveOn(subscribeOn, AndroidSchedulers.mainThread())
                        val observer = ConsumerSingleObserver<Any?>(
                            UserInfoCallback(signOnPresenter, username),
                            SignOnCallback(signOnPresenter, 7))
                        observeOn.subscribe(observer)
                        // The observer is registered in the presenter's compositeDisposable
                        // alongside its other subscriptions.
                        signOnPresenter.compositeDisposable.add(observer)
                    }
                }
            }
            4 -> {
                // Unlike kinds 1, 2 and 6, this branch shows no warning; it only hides loading and
                // forwards an ANError.
                val error = o as Throwable
                presenter.getMvpView()
                (presenter.getMvpView() as BaseActivity).hideLoading()
                error.printStackTrace()

                if (error is ANError) {
                    presenter.handleApiError(error)
                }
            }
            1 -> {
                val error = o as Throwable
                Log.d("SignOnPresenter", "getUserInfo: Error - $error")
                presenter.getMvpView()
                (presenter.getMvpView() as BaseActivity).hideLoading()
                (presenter.getMvpView() as BaseActivity).showWarning("getUserInfo: Error happened!")

                error.printStackTrace()

                if (error is ANError) {
                    presenter.handleApiError(error)
                }
            }
            6 -> {
                val error = o as Throwable
                Log.d("SignOnPresenter", "getServerInfo: error: $error")
                presenter.getMvpView()
                (presenter.getMvpView() as BaseActivity).hideLoading()
                (presenter.getMvpView() as BaseActivity).showWarning("getServerInfo: Error happened!")

                error.printStackTrace()

                if (error is ANError) {
                    // A 401 clears the access token both in the app preferences and in the
                    // presenter. Any other ANError code opens the main activity with an empty
                    // UiResponse.
                    if (error.errorCode == 401) {
                        val mBaseApp =
                            presenter.context.applicationContext as CryptoPLAYApp
                        mBaseApp.preferences.setAccessToken("")
                        presenter.updateAccessToken("")
                    } else {
                        val response = UiResponse()
                        (presenter.getMvpView() as SignOnActivity).openMainActivity(response)
                    }
                    // handleApiError runs after either branch, but only for ANError; other
                    // throwables only produce the warning.
                    presenter.handleApiError(error)
                }
            }
            else -> {
                val throwable_ex = o as Throwable
                // Only an ANError whose IOException cause wraps an IllegalStateException with the
                // message "closed" counts as a network problem eligible for retry.
                var hasNetworkProblem = false
                if (throwable_ex is ANError) {
                    if (throwable_ex.cause is IOException) {
                        val exception = (throwable_ex.cause as IOException).cause
                        if (exception is IllegalStateException) {
                            if ((exception as IllegalStateException).message == "closed") {
                                hasNetworkProblem = true
                                // Each such error increments presenter.retryCount. Counts 1 to 3
                                // retry, and the fourth falls through to normal error handling:
                                // retryCount 3 becomes 4, 4 > 3, so there is no retry.
                                // UserInfoCallback resets the count to 0 on a login response.
                                presenter.retryCount++
                                if (presenter.retryCount > 3) {
                                    hasNetworkProblem = false
                                }
                            }
                        }
                    }
                }

                presenter.getMvpView()
                (presenter.getMvpView() as BaseActivity).hideLoading()

                if (!hasNetworkProblem) {
                    throwable_ex.printStackTrace()

                    if (throwable_ex is ANError) {
                        presenter.handleApiError(throwable_ex)
                    }
                } else {
                    val activity = presenter.getMvpView() as SignOnActivity
                    Timber.d("signInDoAgain")
                    // Retrying requests the certificate again instead of reporting the error.
                    activity.requestCustomUrlCertificate()
                }
            }
        }
    }
}
