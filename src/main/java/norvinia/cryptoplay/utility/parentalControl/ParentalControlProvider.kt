/*
 * Keeps a temporary parental-control unlock that lapses after a delay, storing its start time,
 * level and delay through DataManager so an unlock can be restored by a new instance. Unlocking
 * publishes an ACTIVE state and schedules a lock task. The lock publishes NOT_ACTIVE at the user's
 * level and clears the stored values. States go out through a LiveData and a volatile copy, so
 * readers see changes made on the timer thread at once. PIN checks and level changes are network
 * calls that run on the io scheduler and report on the ui scheduler.
 */
package norvinia.cryptoplay.utility.parentalControl

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.data.DataManager
import scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.concurrent.TimeUnit

class ParentalControlProvider(
    val dataManager: DataManager
) : ParentalControlProvider2 {

    /**
     * Supplies the io and ui schedulers for the network calls and the newThread scheduler that
     * runs the lock task.
     */
    private val transformer = SchedulerProvider()
    /**
     * Holds the subscriptions made by updateUserParentalLevel and validatePin.
     */
    private val disposables = CompositeDisposable()
    /**
     * The pending lock task. startTimer replaces it and lockParentalControl disposes it;
     * isTimerActive treats a non-disposed task as a running timer.
     */
    private var timerDisposable: Disposable? = null

    val stateHolder = MutableLiveData<StateChange>()

    /**
     * Written on the ui thread and also on the timer thread when the lock fires, so it is volatile
     * to keep reads from other threads current.
     */
    @Volatile
    private var latestState: StateChange? = null

    /**
     * The copy is set before postValue, which delivers later on the main thread, so isTimerActive
     * and getCurrentState see the new state in the same call.
     */
    private fun postState(change: StateChange) {
        latestState = change
        stateHolder.postValue(change)
    }

    /**
     * Delay in seconds, since startTimer schedules with TimeUnit.SECONDS. A value of 0 turns
     * unlocking into a no-op and makes updateDelayConstant lock.
     */
    var delayConstant = dataManager.getPcTimeoutDelay()


    init {
        with(dataManager) {
            // Parental control starts locked when no unlock time is stored, a timer is already running,
            // or the unlocked level is not above the user's level; otherwise the unlock is
            // restored with the saved delay.
            if (getPcUnlockedAt() == -1L || isTimerActive() || getPcUnlockedToLevel() <= getUserPcLevel()) {
                lockParentalControl()
            } else {
                // The unlock time is still stored here, so startTimer schedules only the time left
                // rather than the full delay.
                unlockParentalControl(getPcUnlockedToLevel(), delayConstant)
            }
        }
    }




    /**
     * After a lock this equals the user's level, because lockParentalControl resets it.
     */
    override fun getProviderLevel(): Int {
        return dataManager.getPcUnlockedToLevel()
    }

    override fun attachParentalControlStateObserver(
        owner: LifecycleOwner,
        callback: (StateChange) -> Unit
    ): Observer<StateChange> {
        // The observer is bound to the owner's lifecycle and returned so the caller can remove it
        // later.
        return Observer<StateChange>(AttachStateObserverCallback(callback)).also { stateHolder.observe(owner, it) }
    }

    override fun updateUserParentalLevel(
        parentalLevel: Int,
        certId: Int,
        callback: (ParentalControlPinResults) -> Unit
    ) {
        // The refresh token is read when the call is made, and the success handler gets this
        // provider and the certId.
        disposables.add(
            dataManager.setParentalLevel(
                dataManager.getRefreshToken(), parentalLevel, certId
            ).subscribeOn(transformer.io()).observeOn(
                transformer.ui()
            ).subscribe(UpdateLevelSuccessCallback(this, certId, callback), UpdateLevelErrorCallback(callback))
        )
    }

    override fun validatePin(
        pin: Int,
        certId: Int?,
        callback: (ParentalControlPinResults) -> Unit
    ) {

        // certId may be null and is handed to the success handler unchanged.
        disposables.add(
            dataManager.verifyPin(
                pin, dataManager.getRefreshToken()
            ).subscribeOn(transformer.io()).observeOn(
                transformer.ui()
            ).subscribe(ValidatePinSuccessCallback(certId, callback, this), ValidatePinErrorCallback(callback))
        )
    }

    /**
     * This returns the most recently published state, even before it is delivered; if none has
     * been published yet, it reports the locked state.
     */
    override fun getCurrentState(): StateChange = latestState ?: stateHolder.value
        ?: StateChange(ParentalControlTimerState.NOT_ACTIVE, dataManager.getUserPcLevel())

    override fun startTimer(delayConstant: Long) {

        // Any earlier lock task is cancelled so only one is pending at a time.
        if (timerDisposable != null && timerDisposable?.isDisposed == false)
            timerDisposable?.dispose()


        var newDelay = delayConstant
        val zoneOffset = ZoneOffset.UTC
        // A stored unlock time means an unlock is being resumed; with no stored time, the current
        // second becomes the unlock start and the full delay is used.
        if (dataManager.getPcUnlockedAt() != -1L) {
            val old = dataManager.getPcUnlockedAt()

            Log.d(
                "AppParentalControlProvider",
                "startTimer: NEW DELAY- $delayConstant - ${
                    LocalDateTime.now().toEpochSecond(zoneOffset)
                } - $old = ${delayConstant - (Instant.now().toEpochMilli() - old)}"
            )

            // Example: delay 600, stored unlock at second 1000 and now 1200 gives 600 - 200 = 400
            // seconds left.
            newDelay -= LocalDateTime.now().toEpochSecond(zoneOffset) - old

        } else {
            Log.d(
                "AppParentalControlProvider",
                "startTimer: ${LocalDateTime.now()} ${LocalDateTime.now().toEpochSecond(zoneOffset)}"
            )
            dataManager.setPcUnlockedAt(LocalDateTime.now().toEpochSecond(zoneOffset))
        }

        Log.d(
            "AppParentalControlProvider",
            "startTimer: Will End: ${
                LocalDateTime
                    .ofEpochSecond(
                        LocalDateTime.now().toEpochSecond(zoneOffset) + newDelay,
                        0,
                        zoneOffset
                    )
            }"
        )


        // Runs on its own thread, which is why state is posted rather than set. A delay of zero or
        // less, once the time has run out, makes the lock run right away.
        timerDisposable = transformer.newThread().scheduleDirect({
            lockParentalControl()
        }, newDelay, TimeUnit.SECONDS)
    }

    override fun lockParentalControl() {

        // The state is published before the stored values are cleared, so observers learn of the
        // lock first.
        postState(
            StateChange(
                ParentalControlTimerState.NOT_ACTIVE,
                dataManager.getUserPcLevel()
            )
        )

        if (timerDisposable != null && timerDisposable?.isDisposed == false)
            timerDisposable?.dispose()

        // -1 marks "no unlock"; init, startTimer and isTimerActive test for it.
        dataManager.setPcUnlockedAt(-1L)
        dataManager.setPcUnlockedToLevel(dataManager.getUserPcLevel())
    }


    /**
     * Stores the new delay and applies it to a running unlock.
     */
    fun updateDelayConstant(newDelay: Long) {

        Log.d("AppParentalControlProvider", "updateDelayConstant: $newDelay")

        delayConstant = newDelay
        dataManager.setPcTimeoutDelay(newDelay)
        // The same state is published again so that observers are notified after the delay
        // changes.
        postState(StateChange(getCurrentState().state, getCurrentState().level))

        // A restart keeps the stored unlock time, so the new delay counts from the original
        // unlock: a new delay of 300 with 100 seconds elapsed leaves 200. Without a running timer,
        // or with a zero delay, the provider locks.
        if (isTimerActive() && newDelay != 0L)
            startTimer(delayConstant)
        else
            lockParentalControl()
    }

    override fun unlockParentalControl(level: Int, delayConstant: Long) {
        Log.d("AppParentalControlProvider", "unlockParentalControl: $delayConstant")

        // The check reads the stored field, not the parameter, so a stored delay of zero leaves
        // the state unchanged.
        if (this.delayConstant == 0L)
            return

        postState(
            StateChange(
                ParentalControlTimerState.ACTIVE,
                level
            )
        )

        dataManager.setPcUnlockedToLevel(level)

        // Must follow setPcUnlockedToLevel so the level is stored before the lock can fire.
        startTimer(delayConstant)


    }


    override fun isTimerActive(): Boolean {

        // The timer counts as active only when a timer is pending, an unlock time is stored and the
        // published state is ACTIVE.
        return if (timerDisposable != null && timerDisposable?.isDisposed == false && dataManager.getPcUnlockedAt() != -1L)
            getCurrentState().state == ParentalControlTimerState.ACTIVE
        else
            false
    }

    /**
     * Example: delay 600 with an unlock stored 150 seconds ago gives 450.
     */
    override fun getTimeLeft(): Long {

        val zoneOffset = ZoneOffset.UTC
        Log.d(
            "AppParentalControlProvider",
            "getTimeLeft: $delayConstant -  ${
                LocalDateTime.now()
                    .toEpochSecond(zoneOffset) - dataManager.getPcUnlockedAt()
            }"
        )
        // The remaining time is the delay minus the seconds elapsed since the stored unlock time.
        // A stored -1 gives a wrong result, so callers should check isTimerActive first.
        return delayConstant - (LocalDateTime.now()
            .toEpochSecond(zoneOffset) - dataManager.getPcUnlockedAt())
    }


}
