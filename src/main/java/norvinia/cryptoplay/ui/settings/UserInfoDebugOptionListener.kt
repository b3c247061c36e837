package norvinia.cryptoplay.ui.settings

import callbacks.DebugMenuListener
import norvinia.cryptoplay.utility.debugUtility.DebugOption

/**
 * Passes a chosen debug option on to the fragment's debug utility.
 */
internal class UserInfoDebugOptionListener (private val fragment: SettingsFragment): DebugMenuListener {
    /**
     * Forwards the chosen option unchanged.
     */
    override fun invoke(it: DebugOption) {
            fragment.mDebugUtility.selectDebugOption(it)
    }
}
