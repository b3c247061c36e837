package encoding

import android.util.Base64

/**
 * Encodes a value for the heartbeat, the licence URL and the cast receiver: its UTF-8 bytes in
 * Base64 on one line.
 */
object ValueEncoder {
    /**
     * Null is treated as empty input. NO_WRAP keeps the output on one line, with no line breaks
     * inside a header or URL.
     */
    @JvmStatic
    fun encode(value: String?): String = Base64.encodeToString((value ?: "").toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}

/**
 * Top-level form of ValueEncoder.encode, for callers that import the function.
 */
fun encode(value: String?): String = ValueEncoder.encode(value)
