/*
 * On a successful level update, saves the new level and publishes a StateChange that keeps the
 * current state but carries the new level. It then locks parental control again and only after
 * that reports CORRECT.
 */
package norvinia.cryptoplay.utility.parentalControl

import norvinia.cryptoplay.data.network.model.DummyResponse

class UpdateLevelSuccessCallback(private val provider: ParentalControlProvider, private val newLevel: Int, private val callBack: (ParentalControlPinResults) -> Unit) : (DummyResponse) -> Unit {
    override fun invoke(response: DummyResponse) {
        provider.dataManager.saveParentalLevel(newLevel)
        val stateChange = StateChange(provider.getCurrentState().state, newLevel)
        provider.stateHolder.postValue(stateChange)
        provider.lockParentalControl()
        callBack.invoke(ParentalControlPinResults.CORRECT)
    }
}
