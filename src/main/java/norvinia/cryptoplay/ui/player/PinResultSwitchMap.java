/*
 * Lookup table from ParentalControlPinResults ordinals to case numbers: NOT_VERIFIED maps to 1,
 * WRONG_PIN to 2, CORRECT to 3, and any other constant stays 0.
 */
package norvinia.cryptoplay.ui.player;

import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults;

public abstract class PinResultSwitchMap {
    public static final int[] $SwitchMap$norvinia$cryptoplay$utility$parentalControl$ParentalControlPinResults;

    static {
        int[] ordinals = new int[ParentalControlPinResults.values().length];
        // Each entry sits in its own try, so a constant absent at run time (NoSuchFieldError)
        // leaves only its own slot at 0.
        try {
            ordinals[ParentalControlPinResults.NOT_VERIFIED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ParentalControlPinResults.WRONG_PIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ParentalControlPinResults.CORRECT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$norvinia$cryptoplay$utility$parentalControl$ParentalControlPinResults = ordinals;
    }
}
