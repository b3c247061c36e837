/*
 * Starts the player screen's server requests and routes each result to handler objects. Every
 * request method except setLastUsedAsset gets a Single from dataManager with the access token. It
 * subscribes on the scheduler returned by RxHelper.logSubscribe, observes on the UI scheduler, and
 * passes success and error to a ConsumerSingleObserver whose handlers receive this presenter and
 * an integer code. Each observer is added to compositeDisposable so they can be disposed together.
 * loadPlayUrl, loadEpgData, loadChannelUrl and favoriteChannel first call showLoading through a
 * cast of mvpView to PlayerActivity, so that view must be attached or the cast fails.
 */
package norvinia.cryptoplay.ui.player

import android.util.Log
import consumers.PlayerCallback1
import norvinia.cryptoplay.data.network.model.EPGChannel
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import handlers.PlayerCallback3
import io.reactivex.internal.observers.ConsumerSingleObserver
import org.joda.time.DateTime
import rxutil.RxHelper
import scheduler.SchedulerProvider
import java.util.ArrayList

class PlayerPresenter(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
    val parentalControlProvider: ParentalControlProvider
) : BasePresenter(
    dataManager, schedulerProvider, compositeDisposable
) {

    /**
     * Only two request types are possible: isVod = true sends "vod", and false keeps "catch_up";
     * for example loadPlayUrl(12, false) fetches with "catch_up".
     */
    fun loadPlayUrl(id: Int, isVod: Boolean) {
        Log.d("PlayerPresenter", "getPlayUrl: start for id = $id, isVod = $isVod")
        var fetchType = "catch_up"

        if (isVod) {
            fetchType = "vod"
        }

        (mvpView as PlayerActivity).showLoading()

        val single = dataManager.fetchCertificateByType(id, accessToken, fetchType)
        val subscribed = single.subscribeOn(RxHelper.logSubscribe(schedulerProvider, single))
        val observed = subscribed.observeOn(SchedulerProvider.uiScheduler())
        // The first consumer receives the success value and the second the error; the observer is
        // itself a Disposable, which is what gets added to compositeDisposable below.
        val observer = ConsumerSingleObserver(
            PlayerResultHandler(this, 4),
            PlayerResultHandler(this, 5)
        )
        observed.subscribe(observer)
        compositeDisposable.add(observer)

    }

    fun loadEpgData(channelId: String, time: DateTime?) {

        Log.d("PlayerPresenter", "getEPGData: start for $time & channel = $channelId")
        (mvpView as PlayerActivity).showLoading()
        // Starts empty and is handed to the success callback to be filled from the EPG response.
        val categoryList: ArrayList<EPGEvent> = arrayListOf()

        // A null time falls back to a new DateTime(), which is the current moment.
        val single = dataManager.fetchCertificateForDate(accessToken, time ?: DateTime(), channelId)
        val subscribed = single.subscribeOn(RxHelper.logSubscribe(schedulerProvider, single))
        val observed = subscribed.observeOn(SchedulerProvider.uiScheduler())
        val observer = ConsumerSingleObserver(
            PlayerCallback1(categoryList, 9, this),
            PlayerResultHandler(this, 1)
        )
        observed.subscribe(observer)
        compositeDisposable.add(observer)
    }

    fun loadChannelUrl(channelId: Int) {
        Log.d("PlayerPresenter", "getChannelUrl: start for channel = $channelId")
        (mvpView as PlayerActivity).showLoading()

        val single = dataManager.fetchCertificateForSession(accessToken, channelId.toString())
        val subscribed = single.subscribeOn(RxHelper.logSubscribe(schedulerProvider, single))
        val observed = subscribed.observeOn(SchedulerProvider.uiScheduler())
        // Success goes to PlayerCallback2 built with only the presenter; favoriteChannel uses the
        // same class with an extra flag.
        val observer = ConsumerSingleObserver(
            PlayerCallback2(this),
            PlayerResultHandler(this, 3)
        )
        observed.subscribe(observer)
        compositeDisposable.add(observer)
    }

    fun loadChannelData() {
        Log.d("PlayerPresenter", "getChannelData")
        // Unlike the other loaders, this one shows no loading indicator; startUpdates below is
        // only an alias for it.
        val single = dataManager.fetchCertificateForChannel(accessToken)
        val subscribed = single.subscribeOn(RxHelper.logSubscribe(schedulerProvider, single))
        val observed = subscribed.observeOn(SchedulerProvider.uiScheduler())
        val observer = ConsumerSingleObserver(
            PlayerResultHandler(this, 6),
            PlayerResultHandler(this, 7)
        )
        observed.subscribe(observer)
        compositeDisposable.add(observer)
    }

    fun sendHeartBeat(
        playTokenKey: String?,
        elId: String?,
        programType: String?,
        channelId: String?,
        assetId: Int,
        eventType: Int,
        elapsedTime: Int,
        sourceMediaCode: String?
    ) {
        Log.d(
            "PlayerPresenter",
            "sendHeartBeat: start for assetId = $assetId; elapsedTime = $elapsedTime"
        )
        // Numeric arguments are sent as decimal strings, for example elapsedTime 90 becomes "90";
        // the nullable strings are passed through unchanged, and no loading indicator is shown.
        val single = dataManager.fetchPlaybackCertificate(
            accessToken,
            playTokenKey,
            elId,
            programType,
            channelId,
            assetId.toString(),
            eventType.toString(),
            elapsedTime.toString(),
            sourceMediaCode
        )
        val subscribed = single.subscribeOn(RxHelper.logSubscribe(schedulerProvider, single))
        val observed = subscribed.observeOn(SchedulerProvider.uiScheduler())
        // The success consumer is built from a code alone, without the presenter; only failures
        // reach PlayerResultHandler.
        val observer = ConsumerSingleObserver(PlayerCallback3(11), PlayerResultHandler(this, 2))
        observed.subscribe(observer)
        compositeDisposable.add(observer)
    }

    fun favoriteChannel(channelId: Int, makeFavorite: Boolean) {
        Log.d(
            "PlayerPresenter",
            "channelFavorite: start for channel = $channelId; makeFavorite = $makeFavorite"
        )
        (mvpView as PlayerActivity).showLoading()

        // makeFavorite is sent with the request and is also handed to PlayerCallback2 below.
        val single = dataManager.fetchChannelCertificate(
            accessToken,
            channelId.toString(),
            makeFavorite
        )
        val subscribed = single.subscribeOn(RxHelper.logSubscribe(schedulerProvider, single))
        val observed = subscribed.observeOn(SchedulerProvider.uiScheduler())
        val observer = ConsumerSingleObserver(
            PlayerCallback2(this, makeFavorite),
            PlayerResultHandler(this, 0)
        )
        observed.subscribe(observer)
        compositeDisposable.add(observer)
    }

    /** Stores how far a VOD item was watched (seconds), for continue-watching. */
    fun setLastUsedAsset(assetId: Int, elapsedTime: Int) {
        val single = dataManager.setLastUsedAsset(accessToken, assetId, elapsedTime)
        // Subscribes on io without observeOn, so both callbacks run off the UI thread; success is
        // ignored and errors are only printed.
        compositeDisposable.add(single.subscribeOn(schedulerProvider.io()).subscribe({ }, { it.printStackTrace() }))
    }

    // PlayerActivity's names for these
    val prefferedAudioLang get() = audioOption
    val prefferedSubtitleLang get() = subtitleOption
    val appConfig get() = uiResponse()
    val certificate: String? get() = certificate()
    fun startUpdates() = loadChannelData()
    /**
     * Flips the current state: a channel with isFavorite = true is sent with makeFavorite = false,
     * and the reverse.
     */
    fun addRemoveFavorite(channel: EPGChannel) = favoriteChannel(channel.channelId, !channel.isFavorite)
}
