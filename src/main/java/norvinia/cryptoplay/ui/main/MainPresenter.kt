/*
 * Starts the main screen's network requests and routes each result to a handler. Every request
 * runs on the io scheduler, delivers on the ui scheduler and is added to compositeDisposable, so
 * disposing that container cancels pending work. Item lookups send the item type to
 * ItemResultConsumer; searches send successes to SearchResultConsumer and failures to
 * ItemResultConsumer in its error mode.
 */
package norvinia.cryptoplay.ui.main

import android.text.Editable
import android.util.Log
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.ModulesResponse
import norvinia.cryptoplay.data.network.model.ShowCaseResponse
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.epg.RecordResponseConsumer
import norvinia.cryptoplay.ui.epg.SearchResultConsumer
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2
import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.ConsumerSingleObserver
import scheduler.SchedulerProvider

class MainPresenter(dataManager: DataManager,
                    schedulerProvider: SchedulerProvider,
                    compositeDisposable: CompositeDisposable,
                    val parentalControlProvider: ParentalControlProvider2) : BasePresenter(dataManager, schedulerProvider, compositeDisposable) {
    /** The server's modules (vod, tv, npvr) stored at sign-on; they choose the bottom menu. */
    fun getFeatures(): ModulesResponse = dataManager.getModules()

    fun fetchShowCases() {
        Log.d("MainPresenter", "fetchShowCases")
        // Wraps the adverts result in ShowCaseResponse before it reaches FetchShowCasesCallback on
        // the ui thread.
        compositeDisposable.add(dataManager.getAdverts(accessToken)
                .map { ShowCaseResponse(it) }
                .subscribeOn(schedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(FetchShowCasesCallback(this)::invoke, RequestErrorHandler(this, 0)))
    }

    fun onSearchRequested(text: Editable) {
        // Searches with an empty tab name.
        searchContent(text.toString(), "")
    }

    /** A search result: channels open like any other item (the player, unless locked). */
    fun playChannel(id: Int) = fetchItemById(id, "tv")

    /**
     * A null type becomes an empty string, which matches neither the tv nor the catch_up branch of
     * ItemResultConsumer, so the item gets no type-specific fields.
     */
    fun openContent(id: Int, type: String?) = fetchItemById(id, type ?: "")

    fun onRecordButtonPressed(childItem: HomeChildItem, setRecorded: Boolean) {
        Log.d("MainPresenter", "onRecordButtonPressed: assetId: ${childItem.id}; setRecorded: $setRecorded")
        compositeDisposable.add(dataManager.setRecording(accessToken, childItem.id.toString(), setRecorded)
                .subscribeOn(schedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(RecordResponseConsumer(this, childItem, setRecorded, 2), RequestErrorHandler(this, 2)))
    }

    fun fetchItemById(id: Int, type: String) {
        Log.d("MainPresenter", "getItemByID for id = $id, type = $type")

        val single = dataManager.fetchCertificateByType(id, accessToken, type)
                .subscribeOn(schedulerProvider.io())
                .observeOn(SchedulerProvider.ui())

        // Built presenter-first, so ItemResultConsumer runs in item mode with type as its
        // argument.
        val disposable = single.subscribe(ItemResultConsumer(this, type), RequestErrorHandler(this, 1))

        compositeDisposable.add(disposable)
    }

    fun searchContent(string: String, tabName: String): ConsumerSingleObserver<*> {
        Log.d("MainPresenter", "search for \"$string\", tabName = $tabName")

        val single = dataManager.fetchCertificateForAsset(accessToken, string)
                .subscribeOn(schedulerProvider.io())
                .observeOn(SchedulerProvider.ui())

        // One observer pairs both handlers; it is subscribed, tracked and returned, so a caller
        // can dispose a single search without clearing other requests.
        val disposable = ConsumerSingleObserver(SearchResultConsumer(string, 2, this, tabName),
                ItemResultConsumer(string, this))
        single.subscribe(disposable)

        compositeDisposable.add(disposable)

        return disposable
    }
}
