package norvinia.cryptoplay.utility;

import kotlinx.serialization.a_2;

public final class SessionSerializerHolder {

    public final a_2 serializer() {
        // Returns the shared singleton, so every caller gets the same serializer instance.
        return SessionSerializer.INSTANCE;
    }
}
