package app.injection

import app.data.DataManager
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import di.Executors
import inject.ProviderSource
import provider.DependencyProvider

/**
 * Provider whose [id] selects which binding [get] hands out.
 */
class AppDataProvider(
    val module: Executors,
    delegate: DependencyProvider,
    val id: Int
) : DependencyProvider {

    val delegate: ProviderSource = delegate

    override fun get(): Any {
        // Id 0 yields the DataManager, and every other id the ParentalControlProvider. A binding
        // of another type fails the cast.
        return when(id) {
            0 -> (delegate.get() as DataManager)
            else -> (delegate.get() as ParentalControlProvider)
        }
    }
}
