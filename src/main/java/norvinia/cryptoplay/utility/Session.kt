/*
 * Serializable playback session that collects Events; fields marked Transient are skipped by
 * serialization and return to their defaults when decoded.
 */
package norvinia.cryptoplay.utility

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@Keep
data class Session(
    val sessionUUID: String,
    val guid: String,
    val title: String,
    val assetId: Int
) {
    var timestamp: Long = 0
    val events: MutableList<Event> = ArrayList()

    @Transient
    var next_id = 1
    @Transient
    var ended = false
    @Transient
    var last_heartbeat = 0L
    @Transient
    var playback_init_done = false
    @Transient
    var last_updated = 0L
}
