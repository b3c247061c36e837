/*
 * After a successful PIN check, unlocks parental control to unlockToLevel using the provider's
 * delayConstant, unless that level is null or 255. In every case it then reports CORRECT to the
 * callback.
 */
package norvinia.cryptoplay.utility.parentalControl

import android.util.Log

import norvinia.cryptoplay.data.network.model.DummyResponse

class ValidatePinSuccessCallback(private val unlockToLevel: Int?, private val callBack: (ParentalControlPinResults) -> Unit, private val provider: ParentalControlProvider) : (DummyResponse) -> Unit {
    override fun invoke(response: DummyResponse) {
        Log.d("AppParentalControlProvider", "validatePin: SUCCESS")
        if (unlockToLevel != null && unlockToLevel != 255) {
            provider.unlockParentalControl(unlockToLevel, provider.delayConstant)
        }
        callBack.invoke(ParentalControlPinResults.CORRECT)
    }
}
