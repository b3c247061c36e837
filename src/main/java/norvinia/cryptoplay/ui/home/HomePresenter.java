package norvinia.cryptoplay.ui.home;

import app.callbacks.CallbackDispatcher;
import common.RxHelper;
import norvinia.cryptoplay.ui.base.BasePresenter;
import norvinia.cryptoplay.ui.settings.SettingsListener;
import app.data.DataManager;
import disposal.DisposableStore;
import handlers.ErrorHandler;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.b_2;
import reactive.SingleTask;
import reactive.TaskScheduler;
import scheduler.SchedulerProvider;
import threading.ThreadScheduler;

/**
 * The mode value, fixed at construction, chooses how program certificates are requested: 0 asks by
 * window and any other value asks by range.
 */
public final class HomePresenter extends BasePresenter implements SettingsListener {
    public final int mode;

    public HomePresenter(DataManager dataManager, SchedulerProvider schedulerProvider, DisposableStore compositeDisposable, int mode) {
        super(dataManager, schedulerProvider, compositeDisposable);
        this.mode = mode;
    }


    /**
     * Each call starts one asynchronous request. Its observer is added to compositeDisposable so
     * it can be cleared along with the presenter.
     */
    public void requestPrograms(final int gridPosition, int index, int chunkType) {
        switch (mode) {
            case 0: {
                String authToken = getAuthToken();
                // This mode sends its result to callback code 4 and its errors to
                // CategoryResponseConsumer.
                SingleTask request = dataManager.fetchCertificateByWindow(authToken, gridPosition, index, chunkType);
                TaskScheduler workScheduler = RxHelper.schedulerFor(schedulerProvider, request);
                // The wrapper with flag 1 runs the request on the work scheduler. The outer
                // wrapper with flag 0 delivers the result on the observer scheduler, so UI
                // callbacks run there.
                b_2 subscribed = new b_2(request, workScheduler, 1);
                ThreadScheduler resultScheduler = SchedulerProvider.observerScheduler();
                SingleTask observed = new b_2(subscribed, resultScheduler, 0);
                CallbackDispatcher onSuccess = new CallbackDispatcher(this, chunkType, 4);
                CategoryResponseConsumer onError = new CategoryResponseConsumer(this, 4);
                ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onSuccess, onError);
                // The observer is subscribed before it is registered, so it can be disposed only
                // once it has been added to compositeDisposable.
                observed.subscribe(observer);
                compositeDisposable.add(observer);
                return;
            }

            default: {
                String authToken = getAuthToken();
                // This mode sends its result to callback code 5 and its errors to ErrorHandler
                // code 19.
                SingleTask request = dataManager.fetchCertificateByRange(authToken, gridPosition, index, chunkType);
                TaskScheduler workScheduler = RxHelper.schedulerFor(schedulerProvider, request);
                b_2 subscribed = new b_2(request, workScheduler, 1);
                ThreadScheduler resultScheduler = SchedulerProvider.observerScheduler();
                SingleTask observed = new b_2(subscribed, resultScheduler, 0);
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
