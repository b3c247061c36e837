/*
 * Empty response type whose toString always returns the same fixed text.
 */
package norvinia.cryptoplay.data.network.model;

import androidx.annotation.Keep;

@Keep
public final class DummyResponse {

    @Override
    public String toString() {
        return "DummyResponse: nothing here";
    }
}
