package norvinia.cryptoplay.utility.parentalControl;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The parental control the screens hold: the level in force, the PIN check and the unlock timer. */
public interface ParentalControlProvider2 {
    int getProviderLevel();
    /** Returns the observer it registers, for a list row to remove when bound again or recycled. */
    Observer<StateChange> attachParentalControlStateObserver(LifecycleOwner owner, Function1<? super StateChange, Unit> callback);
    void updateUserParentalLevel(int pin, int parentalLevel, Function1<? super ParentalControlPinResults, Unit> callback);
    void validatePin(int pin, Integer unlockToLevel, Function1<? super ParentalControlPinResults, Unit> callback);
    StateChange getCurrentState();
    void startTimer(long delayConstant);
    void lockParentalControl();
    void unlockParentalControl(int level, long delayConstant);
    boolean isTimerActive();
    long getTimeLeft();
}
