package qoe

import app.data.DataManager
import app.injection.AppDataProvider
import app.injection.AppHelperProvider
import app.prefs.AppPreferences
import dagger.internal.DoubleCheck
import di.Executors
import norvinia.cryptoplay.data.network.AppApiHelper
import norvinia.cryptoplay.utility.debugUtility.DebugOptionsManager
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import javax.inject.Provider

/**
 * The app's object graph: one of each shared object, made through [module] when first asked for.
 * The parental control and the debug options are handed out through the app's switching providers
 * (AppDataProvider id 1, AppHelperProvider id 1).
 */
class QoeConfig(val module: Executors) {
    /**
     * DoubleCheck makes each provider a lazy singleton: the module is called once, on the first
     * get(), and later calls return that same object.
     */
    val preferencesProvider: Provider<AppPreferences> = DoubleCheck.provider(Provider { module.preferences() })
    /**
     * Getting the API helper first gets the preferences, so the graph builds in dependency order
     * on demand.
     */
    val apiHelperProvider: Provider<AppApiHelper> = DoubleCheck.provider(Provider { module.apiHelper(preferencesProvider.get()) })
    val dataManagerProvider: Provider<DataManager> =
        DoubleCheck.provider(Provider { module.dataManager(preferencesProvider.get(), apiHelperProvider.get()) })
    /**
     * Typed as Provider<*>; callers go through parentalControlProvider(), whose cast throws if
     * another type comes back.
     */
    val parentalControlProvider: Provider<*> =
        AppDataProvider(module, DoubleCheck.provider(Provider { ParentalControlProvider(dataManagerProvider.get()) }), 1)
    val debugUtilityProvider: Provider<*> =
        AppHelperProvider(module, DoubleCheck.provider(Provider { DebugOptionsManager(parentalControlProvider()) }), 1)
    fun parentalControlProvider() = parentalControlProvider.get() as ParentalControlProvider
    fun dataManager(): DataManager = dataManagerProvider.get()
    /**
     * componentProvider and dataManager reach the same singleton as dataManager().
     */
    val componentProvider: Provider<DataManager> get() = dataManagerProvider
    val dataManager: DataManager get() = dataManagerProvider.get()
}
