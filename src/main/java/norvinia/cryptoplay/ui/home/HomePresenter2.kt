/*
 * Starts the home page's network requests and routes each result to a handler that updates the
 * HomeFragment view. Each method builds a stream from dataManager with the current accessToken. It
 * runs that stream on the io scheduler and observes on the ui scheduler, so handlers may touch the
 * view, and adds the subscription to compositeDisposable. Most methods call showLoading first and
 * leave hideLoading to a HomeCategoryHandler or HomeResponseHandler, whose numeric callbackId
 * picks the branch that reads the result.
 */
package norvinia.cryptoplay.ui.home

import norvinia.cryptoplay.data.network.model.CategoryResponse
import norvinia.cryptoplay.ui.base.BasePresenter
import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import norvinia.cryptoplay.ui.base.GetChannelDetailEpgMapper
import org.joda.time.DateTime
import scheduler.SchedulerProvider
import java.util.ArrayList

class HomePresenter2(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter(dataManager, schedulerProvider, compositeDisposable) {

    // The view this presenter drives is the home page.
    override fun getMvpView(): HomeFragment = super.getMvpView() as HomeFragment

    fun getMessage() {
        // Unlike most requests here this one shows no loading indicator; the app's version name
        // and languageCode are sent with the token.
        compositeDisposable.add(dataManager.getMessages(accessToken, dataManager.appStore.getVersionName(), languageCode)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe(HomePresenterGetMessage1(this)::invoke, HomePresenterGetMessage2::invoke))
    }

    fun getFavoriteChannels() {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getFavoriteChannels(accessToken)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe(HomeResponseHandler(this, 5), HomeResponseHandler(this, 6)))
    }

    fun getLastUsedAssets() {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getLastUsedAssets(accessToken)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe(HomeResponseHandler(this, 0), HomeResponseHandler(this, 4)))
    }

    fun getTvCategoryDetails(categoryResponse: CategoryResponse) {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getChannelsByCategory(accessToken, categoryResponse)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe(HomeCategoryHandler(categoryResponse.name, this, 3), HomeResponseHandler(this, 2)))
    }

    // An unlocked channel plays with the programme on air now: the channel's EPG of today gives it
    fun playChannel(channelId: Int) {
        compositeDisposable.add(dataManager.getChannelEpg(accessToken, DateTime.now(), channelId.toString())
            .flatMapObservable(GetChannelDetailEpgMapper(this)::invoke)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe(app.callbacks.CallbackDispatcher(this, channelId, 3), Consumer { handleError(it) }))
    }

    fun getMovieCategoryDetails(name: String, categoryResponse: CategoryResponse) {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getVodByCategory(accessToken, categoryResponse)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe(HomePresenterGetMovieCategoryDetails1(name, this)::invoke, HomeResponseHandler(this, 1)))
    }

    fun loadCategories(type: String) {
        mvpView.showLoading()
        ArrayList<Any>()
        this.compositeDisposable.add(dataManager.getCategories(accessToken, type, true, true)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(HomeCategoryHandler(type, this, 0), HomeCategoryHandler(type, this)))
    }


    fun loadCategoryDetails(categoryResponse: CategoryResponse) {
        mvpView.showLoading()
        // If the name is null, title!! throws before any request is made, after showLoading has
        // already run.
        val title = categoryResponse.name
        ArrayList<Any>()
        this.compositeDisposable.add(dataManager.getCategoryDetails(accessToken, categoryResponse)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(HomeCategoryHandler(title!!, this, 2),
                HomeResponseHandler(this, 7)))
    }
}
