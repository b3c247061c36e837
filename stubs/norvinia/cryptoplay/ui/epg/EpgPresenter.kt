package norvinia.cryptoplay.ui.epg

import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import norvinia.cryptoplay.ui.base.BasePresenter
import scheduler.SchedulerProvider

/**
 * Build bridge, not the app's code: stands for src/main/java/.../ui/epg/EpgPresenter.kt (still in app.xml's
 * exclusion list) with what RecordResponseConsumer's EPG kind, built with the recordings screen, names: the type
 * and its log tag. Delete this file when EpgPresenter.kt joins the build.
 */
class EpgPresenter(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter(dataManager, schedulerProvider, compositeDisposable) {
    companion object {
        const val TAG = "EPGPresenter"
    }
}
