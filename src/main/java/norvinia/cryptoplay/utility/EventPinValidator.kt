/*
 * Turns an entered PIN into a validation request for one EPG event, checked against the event's
 * maximum age restriction. The outcome goes through a new EventPinResultUpdater into pinResult.
 */
package norvinia.cryptoplay.utility

import androidx.lifecycle.MutableLiveData
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.PinCodeView

class EventPinValidator(
    private val parentalControlProvider: ParentalControlProvider,
    private val event : EPGEvent,
    private val v: PinCodeView,
    private val pinResult: MutableLiveData<ParentalControlPinResults>
): (Int) -> Unit {
    /**
     * A fresh updater is made for each attempt, but every updater writes to the same view and
     * LiveData held by this validator.
     */
    override fun invoke(i: Int) {
        parentalControlProvider?.validatePin(
            i, event.getMaxAgeRestriction(),
            EventPinResultUpdater(v, pinResult)
        )
    }
}
