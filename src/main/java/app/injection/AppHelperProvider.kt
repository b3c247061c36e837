/*
 * Supplies one injected dependency via Provider<Any>: get() takes the delegate's object and casts
 * it to AppApiHelper for id 0, DebugOptionsManager for id 1 and AppPreferences for any other id,
 * so a delegate of another type makes the cast throw.
 */
package app.injection

import norvinia.cryptoplay.data.network.AppApiHelper
import norvinia.cryptoplay.utility.debugUtility.DebugOptionsManager
import di.Executors
import app.prefs.AppPreferences
import javax.inject.Provider

/**
 * Provider whose [id] selects which binding [get] hands out.
 */
class AppHelperProvider(
    val module: Executors,
    delegate: Provider<*>,
    val id: Int
) : Provider<Any> {

    val delegate: Provider<*> = delegate

    override fun get(): Any {
        return when(id) {
            0 -> (delegate.get() as AppApiHelper)
            1 -> (delegate.get() as DebugOptionsManager)
            else -> (delegate.get() as AppPreferences)
        }
    }
}
