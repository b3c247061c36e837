package common

import norvinia.cryptoplay.CryptoPLAYApp
import norvinia.cryptoplay.data.network.model.UiResponse
import wrapper.ContextWrapper

/** The app-wide server UI (colours, logo): kept in the app's preferences, which every screen themes itself from. */
object UIManager {
    /**
     * The cast throws unless ContextWrapper.instance is already the CryptoPLAYApp.
     */
    @JvmStatic
    fun setUi(ui: UiResponse) = (ContextWrapper.instance as CryptoPLAYApp).appDependencies.preferencesProvider.get().setUiResponse(ui)
}
