package norvinia.cryptoplay.utility;

import kotlinx.serialization.a_2;

public final class VideoSerializerHolder {

    public final a_2 serializer() {
        // Shared singleton serializer.
        return VideoSerializer.INSTANCE;
    }
}
