/*
 * Forwards the result code from the in-app update flow to MainActivity's inAppUpdate, which
 * decides how to handle it.
 */
package norvinia.cryptoplay.ui.main

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import tasks.ResultListener

class InAppUpdateResultListener(private val activity: MainActivity) : ActivityResultCallback<ActivityResult>,
    ResultListener<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        with(activity) {
            inAppUpdate.handleActivityResult(result.resultCode)
        }
    }

}
