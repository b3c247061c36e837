package norvinia.cryptoplay.ui.movie;

import app.data.DataManager;

import scheduler.SchedulerProvider;

import norvinia.cryptoplay.ui.base.BasePresenter;

/**
 * Adds nothing to BasePresenter; the data manager, schedulers and disposable container are all
 * handled by the base class.
 */
public final class MoviePresenter extends BasePresenter {
    public MoviePresenter(DataManager dataManager, SchedulerProvider schedulerProvider, m5.a_2 compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }
}
