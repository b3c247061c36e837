/*
 * Builds one of several objects from four providers, with mode choosing which: the main, player or
 * sign-on presenter, a job scheduler, or a work initializer. Providers are read only inside get,
 * so each call creates a new object from the values they yield at that moment. Each mode gives the
 * four arguments different roles, and a provider of the wrong type fails with ClassCastException
 * only when get runs.
 */
package norvinia.cryptoplay.ui.main

import android.content.Context
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory
import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.datatransport.runtime.time.Clock
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory
import norvinia.cryptoplay.ui.player.PlayerPresenter
import norvinia.cryptoplay.ui.signon.SignOnPresenter
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2
import dagger.internal.Factory
import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.Executor
import javax.inject.Provider
import scheduler.SchedulerProvider

class MainPresenterFactory(
        val argument1: Provider<*>,
        val argument2: Provider<*>,
        val argument3: Provider<*>,
        val argument4: Provider<*>,
        val mode: Int) : Factory<Any>, Provider<Any> {

    /**
     * Shortcut for mode 3 that supplies an uptime clock as the fourth provider; argument1 must
     * yield a Context and argument3 a SchedulerConfig.
     */
    constructor(argument1: InstanceFactory<Context>,
                argument2: Provider<*>,
                argument3: SchedulingConfigModule_ConfigFactory) :
            this(argument1, argument2, argument3, TimeModule_UptimeClockFactory.create(), 3)

    /**
     * Any mode other than 0 to 3 falls to the WorkInitializer branch, which needs an Executor,
     * EventStore, JobInfoScheduler and SynchronizationGuard.
     */
    override fun get(): Any = when (mode) {
        0 -> MainPresenter(
                argument1.get() as DataManager,
                argument2.get() as SchedulerProvider,
                argument3.get() as CompositeDisposable,
                argument4.get() as ParentalControlProvider2)
        // Same roles as mode 0, but the fourth provider must yield a ParentalControlProvider
        // rather than a ParentalControlProvider2.
        1 -> PlayerPresenter(
                argument1.get() as DataManager,
                argument2.get() as SchedulerProvider,
                argument3.get() as CompositeDisposable,
                argument4.get() as ParentalControlProvider)
        // Here argument1 is the Context, so the three presenter dependencies move to argument2
        // through argument4, and the context is assigned after construction.
        2 -> {
            val context = argument1.get() as Context
            SignOnPresenter(
                    argument2.get() as DataManager,
                    argument3.get() as SchedulerProvider,
                    argument4.get() as CompositeDisposable).apply {
                this.context = context
            }
        }
        3 -> {
            val context = argument1.get() as Context
            val eventStore = argument2.get() as EventStore
            val config = argument3.get() as SchedulerConfig
            // the clock is fetched but this scheduler does not use it
            argument4.get() as Clock
            JobInfoScheduler(context, eventStore, config)
        }
        else -> WorkInitializer_Factory.newInstance(
                argument1.get() as Executor,
                argument2.get() as EventStore,
                argument3.get() as JobInfoScheduler,
                argument4.get() as SynchronizationGuard)
    }
}
