package norvinia.cryptoplay.utility;

import kotlinx.serialization.a_2;

public final class ExtraInformationSerializerHolder {

    public final a_2 serializer() {
        // Shared singleton serializer.
        return ExtraInformationSerializer.INSTANCE;
    }
}
