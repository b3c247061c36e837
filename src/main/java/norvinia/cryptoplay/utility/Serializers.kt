package norvinia.cryptoplay.utility

import kotlinx.serialization.KSerializer

// The plugin-made serializers, under the names the serializer holders read
object AudioSerializer : KSerializer<Audio> by Audio.serializer()
/**
 * Each object forwards every call to the generated serializer, so its descriptor and format stay
 * the class's own.
 */
object EventSerializer : KSerializer<Event> by Event.serializer()
object ExtraInformationSerializer : KSerializer<ExtraInformation> by ExtraInformation.serializer()
object SessionSerializer : KSerializer<Session> by Session.serializer()
object VideoSerializer : KSerializer<Video> by Video.serializer()
