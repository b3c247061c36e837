/*
 * Has no fields, and its only constructor is private, so no other class can create one.
 */
package norvinia.cryptoplay.data.network.model;

import androidx.annotation.Keep;

@Keep
public final class LoginRequest {
    private LoginRequest() {
    }
}
