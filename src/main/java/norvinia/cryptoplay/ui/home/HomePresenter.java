/*
 * Loads home screen content for a view. Each request runs on an I/O scheduler and delivers its
 * result on a UI-side scheduler, and its subscription joins the shared CompositeDisposable, so
 * disposing that container cancels it. The mode fixed at construction picks a window fetch or a
 * range fetch for program chunks, and each outcome goes to a consumer or dispatcher built with an
 * integer tag.
 */
package norvinia.cryptoplay.ui.home;

import app.callbacks.CallbackDispatcher;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import norvinia.cryptoplay.ui.base.BasePresenter;
import norvinia.cryptoplay.ui.base.MvpView;
import norvinia.cryptoplay.ui.settings.SettingsListener;
import app.data.DataManager;
import handlers.ErrorHandler;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import scheduler.SchedulerProvider;

public final class HomePresenter extends BasePresenter implements SettingsListener {
    /**
     * Read on each requestPrograms call: 0 selects the window fetch and any other value the range
     * fetch.
     */
    public final int mode;

    public HomePresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable, int mode) {
        super(dataManager, schedulerProvider, compositeDisposable);
        this.mode = mode;
    }


    public void onViewPrepared(MvpView view) {
        onAttach(view);
    }

    // A movie category is listed whole: its rows replace the list and no further page is asked
    public void getDataForPvr(int assetCategoryId) {
        // showLoading is called on getMvpView() with no null check, before the request is built.
        getMvpView().showLoading();
        compositeDisposable.add(dataManager.getVodByCategoryId(assetCategoryId, getAuthToken())
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe(new CategoryResponseConsumer(this, 0), new CategoryResponseConsumer(this, 1)));
    }

    // The continue-watching list: the last used VOD and catch-up assets
    public void getRecentlyWatched() {
        getMvpView().showLoading();
        compositeDisposable.add(dataManager.getLastUsedAssets(getAuthToken())
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe(new CategoryResponseConsumer(this, 2), new CategoryResponseConsumer(this, 3)));
    }

    public void requestPrograms(final int gridPosition, int index, int chunkType) {
        switch (mode) {
            case 0: {
                String authToken = getAuthToken();
                Single request = dataManager.fetchCertificateByWindow(authToken, gridPosition, index, chunkType);
                Scheduler workScheduler = schedulerProvider.io();
                // Wrapping by hand matches subscribeOn and observeOn, but results are observed on
                // the static observerScheduler() rather than schedulerProvider.ui().
                Single subscribed = new SingleSubscribeOn(request, workScheduler);
                Scheduler resultScheduler = SchedulerProvider.observerScheduler();
                Single observed = new SingleObserveOn(subscribed, resultScheduler);
                // The same chunkType reaches both the request and the success dispatcher; this
                // path tags success 4 and sends errors to a CategoryResponseConsumer, also tagged
                // 4.
                CallbackDispatcher onSuccess = new CallbackDispatcher(this, chunkType, 4);
                CategoryResponseConsumer onError = new CategoryResponseConsumer(this, 4);
                ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onSuccess, onError);
                // Subscribing first and then adding the observer lets the composite dispose the
                // live subscription; if the composite is already disposed, add disposes the
                // observer at once.
                observed.subscribe(observer);
                compositeDisposable.add(observer);
                return;
            }

            // Covers every mode other than 0, negative values included; success is tagged 5 and
            // errors go to an ErrorHandler tagged 19.
            default: {
                String authToken = getAuthToken();
                Single request = dataManager.fetchCertificateByRange(authToken, gridPosition, index, chunkType);
                Scheduler workScheduler = schedulerProvider.io();
                Single subscribed = new SingleSubscribeOn(request, workScheduler);
                Scheduler resultScheduler = SchedulerProvider.observerScheduler();
                Single observed = new SingleObserveOn(subscribed, resultScheduler);
                CallbackDispatcher onSuccess = new CallbackDispatcher(this, chunkType, 5);
                ErrorHandler onError = new ErrorHandler(this, 19);
                ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onSuccess, onError);
                observed.subscribe(observer);
                compositeDisposable.add(observer);
                return;
            }
        }
    }
}
