package norvinia.cryptoplay.ui.home

import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import norvinia.cryptoplay.ui.base.BasePresenter
import scheduler.SchedulerProvider

/**
 * Build bridge, not the app's code: stands for src/main/java/.../ui/home/HomePresenter2.kt (still in app.xml's
 * exclusion list) with what RecordResponseConsumer's home kind, built with the recordings screen, names: the
 * type. Delete this file when HomePresenter2.kt joins the build.
 */
class HomePresenter2(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter(dataManager, schedulerProvider, compositeDisposable)
