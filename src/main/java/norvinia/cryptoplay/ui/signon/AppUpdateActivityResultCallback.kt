package norvinia.cryptoplay.ui.signon

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** Hands the in-app update flow's result code to the sign-on screen's InAppUpdate. */
class AppUpdateActivityResultCallback(private val activity: SignOnActivity) : ActivityResultCallback<ActivityResult> {
    /**
     * Only the result code is passed on; the result's data Intent is not.
     */
    override fun onActivityResult(result: ActivityResult) = activity.inAppUpdate.handleActivityResult(result.resultCode)
}
