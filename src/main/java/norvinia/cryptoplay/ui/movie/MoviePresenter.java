package norvinia.cryptoplay.ui.movie;

import app.data.DataManager;

import io.reactivex.disposables.CompositeDisposable;
import norvinia.cryptoplay.data.network.model.CategoryResponse;
import scheduler.SchedulerProvider;

import norvinia.cryptoplay.ui.base.BasePresenter;

/**
 * The movie screen's calls; the data manager, schedulers and disposable container are all
 * handled by the base class.
 */
public final class MoviePresenter extends BasePresenter {
    public MoviePresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    // The movie categories (asset type 3), the promoted one among them
    public void getCategories() {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getCategories(getAccessToken(), "3", true, true)
                .subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui())
                .subscribe(new MoviePresenterGetCategoriesCallback(this)::invoke, new MovieErrorConsumer(this, 0)));
    }

    // The first movies of one category, for its row
    public void getCategoryDetails(CategoryResponse category) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getVodByCategory(getAccessToken(), category)
                .subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui())
                .subscribe(new MoviePresenterGetCategoryDetailsCallback(category.getName(), this)::invoke, new MovieErrorConsumer(this, 1)));
    }
}
