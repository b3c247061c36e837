package di

import scheduler.SchedulerProvider

/** The scheduler provider a screen's module hands out. */
object SchedulerProviderFactory {
    /**
     * A static entry for Java callers; the provider is taken from the given module on each call
     * and nothing is kept here.
     */
    @JvmStatic
    fun create(module: ActivityComponent): SchedulerProvider = module.schedulerProvider()
}
