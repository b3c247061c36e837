package codec

/** Stand-in for the runtime-strings library's value serializer (not served). */
interface ValueCodec {
    fun serialize(value: Any?): String
    fun deserialize(value: String): Any?
}
