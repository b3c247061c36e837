package norvinia.cryptoplay.utility.parentalControl;

import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The parental control the screens hold: the level in force, the PIN check and the unlock timer. */
public interface ParentalControlProvider2 {
    int getProviderLevel();
    void attachParentalControlStateObserver(LifecycleOwner owner, Function1<? super StateChange, Unit> callback);
    /**
     * These report through the callback with a ParentalControlPinResults, not through a return
     * value.
     */
    void updateUserParentalLevel(int pin, int parentalLevel, Function1<? super ParentalControlPinResults, Unit> callback);
    /**
     * unlockToLevel is boxed, so a caller may pass null; the pin is a plain int.
     */
    void validatePin(int pin, Integer unlockToLevel, Function1<? super ParentalControlPinResults, Unit> callback);
    StateChange getCurrentState();
    void startTimer(long delayConstant);
    void lockParentalControl();
    void unlockParentalControl(int level, long delayConstant);
    boolean isTimerActive();
    long getTimeLeft();
}
