/*
 * Warns on the main screen when the parental control timer becomes active. The warning gives the
 * level and the time left, divided by 60 with integer division.
 */
package norvinia.cryptoplay.ui.main

import norvinia.cryptoplay.R
import norvinia.cryptoplay.ui.base.BaseActivity
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlTimerState
import norvinia.cryptoplay.utility.parentalControl.StateChange

class ParentalStateListener(private val mvpView: MainView, private val presenter: MainPresenter) : Function1<StateChange, Unit> {
    override fun invoke(stateChange: StateChange) {
        // No other state warns. For example, a time left of 150 shows 2 in the warning, because
        // the remainder is dropped.
        if (stateChange.state == ParentalControlTimerState.ACTIVE) {
            val activity = mvpView as MainActivity
            (mvpView as BaseActivity).showWarning(activity.getString(R.string.parental_control_notification,
                stateChange.level,
                (presenter.parentalControlProvider as ParentalControlProvider).getTimeLeft().formatMinutes()))
        }
    }
}

/** Seconds as whole minutes, as the parental notification shows them. */
fun Long.formatMinutes(): String = (this / 60).toString()
