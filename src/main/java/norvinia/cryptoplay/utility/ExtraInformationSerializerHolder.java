/*
 * Returns the shared ExtraInformationSerializer instance, typed as a KSerializer.
 */
package norvinia.cryptoplay.utility;

import kotlinx.serialization.KSerializer;

public final class ExtraInformationSerializerHolder {

    public final KSerializer serializer() {
        return ExtraInformationSerializer.INSTANCE;
    }
}
