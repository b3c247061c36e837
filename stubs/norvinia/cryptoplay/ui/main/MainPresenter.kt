package norvinia.cryptoplay.ui.main

import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import norvinia.cryptoplay.ui.base.BasePresenter
import scheduler.SchedulerProvider

/**
 * Build bridge, not the app's code: stands for src/main/java/.../ui/main/MainPresenter.kt (still in app.xml's
 * exclusion list) with what RecordResponseConsumer's main kind, built with the recordings screen, names: the
 * type, and the search result's tap (ClickDispatcher kind 8): playChannel and openContent (they do nothing here). Delete this file when MainPresenter.kt joins the build.
 */
class MainPresenter(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter(dataManager, schedulerProvider, compositeDisposable) {
    fun playChannel(id: Int) {}
    fun openContent(id: Int, type: String?) {}
}
