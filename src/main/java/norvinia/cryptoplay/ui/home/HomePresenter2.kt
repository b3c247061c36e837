package norvinia.cryptoplay.ui.home

import norvinia.cryptoplay.data.network.model.CategoryResponse
import norvinia.cryptoplay.ui.base.BasePresenter
import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import java.util.ArrayList

class HomePresenter2(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<HomeFragment>(dataManager, schedulerProvider, compositeDisposable) {

    fun loadCategories(type: String) {
        mvpView.showLoading()
        // This list is built and discarded; it has no effect.
        ArrayList<Any>()
        // The request is added to the composite disposable so it can be disposed along with the
        // presenter's other work.
        this.compositeDisposable.add(dataManager.getCategories(accessToken, type, true, true)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(HomeCategoryHandler(type, this, 0), HomeCategoryHandler(type, this)))
    }


    fun loadCategoryDetails(categoryResponse: CategoryResponse) {
        mvpView.showLoading()
        val title = categoryResponse.name
        ArrayList<Any>()
        this.compositeDisposable.add(dataManager.getCategoryDetails(accessToken, categoryResponse)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(HomeCategoryHandler(title!!, this, 2),
                HomeResponseHandler(this, 7)))
    }
}
