/*
 * Serializable holder of a video stream's encoding features; @Keep keeps the class and its names
 * through code shrinking.
 */
package norvinia.cryptoplay.utility

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Video features data holder
 */
@Serializable
@Keep
data class Video (
    val videoBitRate: Int,
    val videoFrameRate: Int,
    val segmentDuration: Int,
    val videoEncodingResolution: String,
    val videoCodecAndProfile: String,
) {
    companion object {
    }
}
