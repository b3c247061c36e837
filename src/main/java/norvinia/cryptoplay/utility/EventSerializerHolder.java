/*
 * Returns the shared EventSerializer instance, typed as a KSerializer.
 */
package norvinia.cryptoplay.utility;

import kotlinx.serialization.KSerializer;

public final class EventSerializerHolder {

    public final KSerializer serializer() {
        return EventSerializer.INSTANCE;
    }
}
