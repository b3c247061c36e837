package norvinia.cryptoplay.ui.main

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/**
 * Listens to install state updates of the in app update
 * The downloaded state is used to show the snackbar that offers to install the update
 */
class InstallStateListener(val inAppUpdate: InAppUpdate) : InstallStateUpdatedListener {

    /**
     * Only DOWNLOADED is acted on. Progress, failure and cancel states are ignored, and a repeated
     * DOWNLOADED event shows the snackbar again.
     */
    override fun onStateUpdate(appUpdateState: InstallState) {
        if (appUpdateState.installStatus() == InstallStatus.DOWNLOADED) {
            inAppUpdate.showUpdateSnackbar()
        }
    }
}
