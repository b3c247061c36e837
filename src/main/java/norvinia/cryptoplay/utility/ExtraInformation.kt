/*
 * Serializable device and stream details attached to an Event; only deviceType takes part in
 * equality.
 */
package norvinia.cryptoplay.utility

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ExtraInformation(
    val deviceType: Int
) {
    var resolution: String = ""
    var playerResolution: String = ""
    var audio: Audio? = null
    var video: Video? = null
}
