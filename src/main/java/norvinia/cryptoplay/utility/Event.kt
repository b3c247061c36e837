/*
 * Serializable playback event identified by its id, type and timestamp.
 */
package norvinia.cryptoplay.utility

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Event(
    val id: Int,
    val type: Int,
    val timestamp: Long
) {
    /**
     * Body properties are serialized but are left out of data-class equals and hashCode.
     */
    var extraInformation: ExtraInformation = ExtraInformation(2)
    var typeName: String? = null
}
