package norvinia.cryptoplay.utility;

import kotlinx.serialization.a_2;

public final class AudioSerializerHolder {

    public final a_2 serializer() {
        // Shared singleton serializer.
        return AudioSerializer.INSTANCE;
    }
}
