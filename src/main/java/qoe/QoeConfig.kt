package qoe

import app.data.DataManager
import app.prefs.AppPreferences
import dagger.internal.DoubleCheck
import di.Executors
import norvinia.cryptoplay.data.network.AppApiHelper
import javax.inject.Provider

/**
 * The app's object graph: one of each shared object, made through [module] when first asked for.
 * (The app's switching providers AppHelperProvider/AppDataProvider also hand out the parental
 * control and debug objects; they join here once those classes build.)
 */
class QoeConfig(val module: Executors) {
    val preferencesProvider: Provider<AppPreferences> = DoubleCheck.provider(Provider { module.preferences() })
    val apiHelperProvider: Provider<AppApiHelper> = DoubleCheck.provider(Provider { module.apiHelper(preferencesProvider.get()) })
    val dataManagerProvider: Provider<DataManager> =
        DoubleCheck.provider(Provider { module.dataManager(preferencesProvider.get(), apiHelperProvider.get()) })
    val componentProvider: Provider<DataManager> get() = dataManagerProvider
}
