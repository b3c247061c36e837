/*
 * Supplies one injected dependency through Provider<Any>: get() takes the delegate's object and
 * casts it to DataManager when id is 0, otherwise to ParentalControlProvider.
 */
package app.injection

import app.data.DataManager
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import di.Executors
import javax.inject.Provider

/**
 * Provider whose [id] selects which binding [get] hands out.
 */
class AppDataProvider(
    val module: Executors,
    delegate: Provider<*>,
    val id: Int
) : Provider<Any> {

    val delegate: Provider<*> = delegate

    override fun get(): Any {
        return when(id) {
            0 -> (delegate.get() as DataManager)
            else -> (delegate.get() as ParentalControlProvider)
        }
    }
}
