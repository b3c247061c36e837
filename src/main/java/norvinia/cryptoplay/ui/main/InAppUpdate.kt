package norvinia.cryptoplay.ui.main

import android.app.Activity
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import norvinia.cryptoplay.R
import timber.log.Timber

/**
 * Class handling the lifecycle of the google in app update snackbar
 * Shows the snackbar when update is ready to install
 */
class InAppUpdate(val activity: Activity?, val activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>) {

    private val appUpdateManager: AppUpdateManager
    /**
     * This task is requested once, at construction. Every call to checkForAppUpdate adds listeners
     * to this same task, so later checks reuse the first result rather than asking again.
     */
    private val appUpdateInfoTask: Task<AppUpdateInfo>
    private val installStateListener = InstallStateListener(this)

    init {
        // The activity must not be null, or construction throws here. Any Activity works because
        // the manager only needs a context.
        appUpdateManager = AppUpdateManagerFactory.create(activity!!)
        appUpdateInfoTask = appUpdateManager.appUpdateInfo
    }

    /**
     * Can be used to react to the results of in app updates for flexible updates
     */
    fun handleActivityResult(resultCode: Int) {
        Timber.tag("InAppUpdate").i("ActivityResult resultCode: $resultCode")
        when (resultCode) {
            Activity.RESULT_OK -> {
                Timber.tag("InAppUpdate").i("ActivityResult Update flow completed!")
            }
            Activity.RESULT_CANCELED -> {
                Timber.tag("InAppUpdate").i("ActivityResult User cancelled Update flow!")
                // Only a cancelled flow is shown to the user. Success and failure are only logged.
                Toast.makeText(activity!!.applicationContext, R.string.in_app_update_cancelled, Toast.LENGTH_LONG).show()
            }
            else -> {
                Timber.tag("InAppUpdate").i("ActivityResult Update flow failed with resultCode: $resultCode")
            }
        }
    }

    /**
     * Check the state of in app updates -> if available triggers a flexible update (this does not block
     * the ui and lets the user keep using the app during the download)
     * Registers to receive install state updates to show the "update is ready to install" snackbar
     */
    fun checkForAppUpdate() {
        Timber.tag("InAppUpdate").i("checkForAppUpdate")

        appUpdateInfoTask.addOnFailureListener { exception ->
            Timber.tag("InAppUpdate").i("checkForAppUpdate failed: ${exception.message}")
        }

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->

            val isUpdateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            val isImmediateUpdateAllowed = appUpdateInfo
                .isUpdateTypeAllowed(AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build())

            // The flow starts only when an update exists and the flexible type is allowed. The
            // same flexible options are passed to startUpdateFlowForResult, so the result arrives
            // through activityResultLauncher.
            if (isUpdateAvailable && isImmediateUpdateAllowed) {
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    activityResultLauncher,
                    AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
                )
            }
        }

        // The listener is registered whether or not a flow starts, so a download begun earlier
        // still reports DOWNLOADED. Each call registers the same listener instance, and onDestroy
        // removes it.
        appUpdateManager.registerListener(installStateListener)
    }

    /**
     * This pairs with registerListener in checkForAppUpdate and should run before the activity
     * goes away, so the manager stops calling back into it.
     */
    fun onDestroy() {
        Timber.tag("InAppUpdate").i("onDestroy")
        appUpdateManager?.unregisterListener(installStateListener)
    }

    /**
     * Each time the app resume the available update status is validated (is still downloaded/installing)
     * If the update is already downloaded the snackbar is triggered
     */
    fun onResume() {
        Timber.tag("InAppUpdate").i("onResume")
        // New update info is requested here instead of reusing appUpdateInfoTask. This catches a
        // download that finished while the app was in the background, when the install listener
        // may not have fired on screen.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                showUpdateSnackbar()
            }
        }
    }

    /**
     * Displays a snackbar to notify the user that the app update is ready to be installed
     */
    fun showUpdateSnackbar() {
        // It falls back to drawerLayout when fragmentContainer is absent. If neither view exists,
        // the make call below throws.
        val parentView: View? = activity!!.findViewById(R.id.fragmentContainer) ?: activity.findViewById(R.id.drawerLayout)
        // The snackbar is indefinite, so it stays until the user installs or it is replaced.
        // completeUpdate then installs the update and restarts the app.
        Snackbar.make(parentView!!, R.string.in_app_update_downloaded, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.in_app_update_install) {
                appUpdateManager?.completeUpdate()
            }.show()
    }
}
