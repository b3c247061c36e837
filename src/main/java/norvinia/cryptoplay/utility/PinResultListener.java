/*
 * Single-method callback that receives a ParentalControlPinResults outcome.
 */
package norvinia.cryptoplay.utility;

import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults;

public interface PinResultListener {
    void onPinResult(ParentalControlPinResults result);
}
