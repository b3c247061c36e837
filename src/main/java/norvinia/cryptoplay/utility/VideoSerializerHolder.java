/*
 * Returns the shared VideoSerializer instance, typed as a KSerializer.
 */
package norvinia.cryptoplay.utility;

import kotlinx.serialization.KSerializer;

public final class VideoSerializerHolder {

    public final KSerializer serializer() {
        return VideoSerializer.INSTANCE;
    }
}
