/*
 * Returns the shared SessionSerializer instance, typed as a KSerializer.
 */
package norvinia.cryptoplay.utility;

import kotlinx.serialization.KSerializer;

public final class SessionSerializerHolder {

    public final KSerializer serializer() {
        return SessionSerializer.INSTANCE;
    }
}
