/*
 * Holds one audio track's encoding settings, serialized as the audio field of ExtraInformation.
 */
package norvinia.cryptoplay.utility

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Audio (
    val audioBitRate: Int,
    val segmentDuration: Int,
    val audioCodec: String,
    val audioSamplingFrequency: Int,
    val numberOfAudioChannels: Int
)
