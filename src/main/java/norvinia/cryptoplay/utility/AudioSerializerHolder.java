/*
 * Returns the shared AudioSerializer instance, typed as a KSerializer.
 */
package norvinia.cryptoplay.utility;

import kotlinx.serialization.KSerializer;

public final class AudioSerializerHolder {

    public final KSerializer serializer() {
        return AudioSerializer.INSTANCE;
    }
}
