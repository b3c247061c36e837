package di

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import javax.inject.Provider
import norvinia.cryptoplay.ui.main.MainPresenter
import norvinia.cryptoplay.ui.main.MainPresenterFactory
import norvinia.cryptoplay.ui.player.PlayerPresenter
import norvinia.cryptoplay.ui.signon.SignOnPresenter
import norvinia.cryptoplay.utility.SpeedyLinearLayoutManager
import norvinia.cryptoplay.utility.debugUtility.DebugOptionsManager
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2
import qoe.QoeConfig
import scheduler.SchedulerProvider

/**
 * A screen's injection component: hands out the app's shared objects ([app]) and makes the
 * screen's own (presenter, layout manager, ...). [inject] fills a screen's @Inject fields by type;
 * a type not listed in [provide] is made with its largest constructor from provided arguments.
 */
class ActivityComponent(val activity: AppCompatActivity, val app: QoeConfig) {
    fun dataManager(): DataManager = app.dataManagerProvider.get()
    fun schedulerProvider() = SchedulerProvider()
    fun compositeDisposable() = CompositeDisposable()
    fun layoutManager() = LinearLayoutManager(activity)

    // The names screens use for the app's graph, this module and its activity
    val component: QoeConfig get() = app
    val executors: ActivityComponent get() = this
    val context: AppCompatActivity get() = activity
    fun createLayoutManager() = layoutManager()

    /** The screen's presenter (the type of its mPresenter field). */
    fun presenter(): Any = provide(activity.javaClass.getDeclaredField("mPresenter").type)

    /** The screens' presenter factory: mode 0 MainPresenter, 1 PlayerPresenter, 2 SignOnPresenter (the screen its context). */
    fun presenterFactory(mode: Int) = if (mode == 2)
        /**
         * Mode 2 gets the activity as its first provider instead of the parental control provider.
         */
        MainPresenterFactory(Provider { activity }, Provider { dataManager() }, Provider { schedulerProvider() }, Provider { compositeDisposable() }, mode)
    else
        MainPresenterFactory(Provider { dataManager() }, Provider { schedulerProvider() }, Provider { compositeDisposable() }, Provider { app.parentalControlProvider() }, mode)

    fun inject(target: Any) {
        var type: Class<*>? = target.javaClass
        // Walks up to Object so inherited @Inject fields are filled too, subclass fields first.
        while (type != null) {
            for (field in type.declaredFields) {
                if (!field.isAnnotationPresent(Inject::class.java)) continue
                field.isAccessible = true
                // provide runs once per field, and presenters, layout managers and disposables are
                // new on each call.
                field.set(target, provide(field.type))
            }
            type = type.superclass
        }
    }

    /**
     * Cases are tried in order: named types first, then any supertype of the activity, then the
     * constructor with most parameters. A type with no public constructor makes maxBy throw.
     */
    fun provide(type: Class<*>): Any = when {
        type == ParentalControlProvider::class.java || type == ParentalControlProvider2::class.java -> app.parentalControlProvider()
        type == DebugOptionsManager::class.java -> app.debugUtilityProvider.get()!!
        type == MainPresenter::class.java -> presenterFactory(0).get()
        type == PlayerPresenter::class.java -> presenterFactory(1).get()
        type == SignOnPresenter::class.java -> presenterFactory(2).get()
        type == DataManager::class.java -> dataManager()
        type == SchedulerProvider::class.java -> schedulerProvider()
        type == CompositeDisposable::class.java -> compositeDisposable()
        type == LinearLayoutManager::class.java -> layoutManager()
        type == SpeedyLinearLayoutManager::class.java -> SpeedyLinearLayoutManager(LinearLayoutManager.VERTICAL)
        type == norvinia.cryptoplay.ui.epg.EpgAdapter::class.java -> norvinia.cryptoplay.ui.epg.EpgAdapter(activity, 1) // the main screen's search results
        // An int parameter, such as a mode, gets 0.
        type == Int::class.javaPrimitiveType -> 0
        type == ArrayList::class.java -> ArrayList<Any>()
        // Any supertype of the activity, Context included, resolves to the activity itself.
        type.isAssignableFrom(activity.javaClass) -> activity
        else -> type.constructors.maxBy { it.parameterCount }.let { constructor ->
            constructor.newInstance(*constructor.parameterTypes.map { provide(it) }.toTypedArray())
        }
    }

    // The names the screens' hand-written injection uses for the app's graph and this module
    val appComponent: QoeConfig get() = app
    val activityModule: ActivityComponent get() = this
    val dialogHost: AppCompatActivity get() = activity
}
