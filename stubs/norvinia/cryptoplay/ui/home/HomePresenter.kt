package norvinia.cryptoplay.ui.home

import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.settings.SettingsListener
import scheduler.SchedulerProvider

/**
 * Build bridge, not the app's code: stands for src/main/java/.../ui/home/HomePresenter.java (still in app.xml's
 * exclusion list; the home screens page through it) with what the settings screen, which makes it with mode 2,
 * uses: the base presenter. Delete this file when HomePresenter.java joins the build.
 */
class HomePresenter(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable,
                    @JvmField val mode: Int) : BasePresenter(dataManager, schedulerProvider, compositeDisposable), SettingsListener
