package norvinia.cryptoplay.ui.main

import android.util.Log
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.epg.SearchResultConsumer
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2
import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.ConsumerSingleObserver
import scheduler.SchedulerProvider

class MainPresenter(dataManager: DataManager,
                    schedulerProvider: SchedulerProvider,
                    compositeDisposable: CompositeDisposable,
                    val parentalControlProvider: ParentalControlProvider2) : BasePresenter<MainMvpView>(dataManager, schedulerProvider, compositeDisposable) {
    fun fetchItemById(id: Int, type: String) {
        Log.d("MainPresenter", "getItemByID for id = $id, type = $type")

        val single = dataManager.fetchCertificateByType(id, accessToken, type)
                .subscribeOn(schedulerProvider.io)
                .observeOn(SchedulerProvider.ui())

        // The consumer's constructor order selects its mode; this one gets presenter first, so
        // results are handled as loaded items.
        val disposable = single.subscribe(ItemResultConsumer(this, type), ItemErrorConsumer(this, 1))

        compositeDisposable.add(disposable)
    }

    /**
     * Returns the observer so the caller can dispose of an older search while keeping it in the
     * composite disposable.
     */
    fun searchContent(string: String, tabName: String): ConsumerSingleObserver<*> {
        Log.d("MainPresenter", "search for \"$string\", tabName = $tabName")

        val single = dataManager.fetchCertificateForAsset(accessToken, string)
                .subscribeOn(schedulerProvider.io)
                .observeOn(SchedulerProvider.ui())

        val disposable = ConsumerSingleObserver(SearchResultConsumer(string, 2, this, tabName),
                ItemResultConsumer(string, this))
        single.subscribe(disposable)

        compositeDisposable.add(disposable)

        return disposable
    }
}
