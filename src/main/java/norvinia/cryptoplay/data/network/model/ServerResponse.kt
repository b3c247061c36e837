/*
 * Carries the server configuration parsed by Gson: key server, modules, UI, help and privacy
 * links, cast app id, track options, QoE timing and packager settings. Lists start empty and
 * numbers start at 0 or null, so missing keys leave those defaults. @Keep keeps the class through
 * code shrinking. Equality, hashing and toString look only at keyserver.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class ServerResponse {
    @SerializedName("keyserver")
    @Expose
    var keyserver: String? = null

    @SerializedName("modules")
    @Expose
    var modules: ModulesResponse? = null

    @SerializedName("helpUrl")
    @Expose
    var helpUrl: String? = null

    @SerializedName("serverUI")
    @Expose
    var serverUi: UiResponse? = null

    @SerializedName("privacyPolicyUrl")
    @Expose
    var privacyPolicyUrl: String? = null

    @SerializedName("chromecastAppID")
    @Expose
    var chromeCastAppID: String? = null

    @SerializedName("audioTrackOptions")
    @Expose
    var audioTrackOptions: List<String> = ArrayList()

    @SerializedName("subtitlesOptions")
    @Expose
    var subtitlesOptions: List<String> = ArrayList()

    @SerializedName("qoe")
    @Expose
    var qoe = false

    @SerializedName("qoePostInterval")
    @Expose
    var qoePostInterval = 0

    @SerializedName("qoeHeartbeatInterval")
    @Expose
    var qoeHeartbeatInterval = 0

    @SerializedName("qoeLocalSessionsCleanUpInterval")
    @Expose
    var qoeLocalSessionsCleanUpInterval = 0

    @SerializedName("defaultHeartbeatInterval")
    @Expose
    var defaultHeartbeatInterval: Int? = null

    @SerializedName("webpUrl")
    @Expose
    var webpUrl: String? = null

    @SerializedName("packagerType")
    @Expose
    var packagerType: Int? = null

    val infoString: String
        get() = "$keyserver's name = $keyserver"

    /**
     * Two responses with the same keyserver are equal whatever their other fields hold. Two null
     * keyservers also match, while null against non-null does not.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other == null || ServerResponse::class.java != other.javaClass -> false
            else -> {
                val response = other as ServerResponse
                keyserver?.let { key -> if (key != response.keyserver) return false } ?: run {
                    if (response.keyserver != null) return false
                }
                keyserver?.let { key -> if (key == response.keyserver) return true } ?: run {
                    return response.keyserver == null
                }
                false
            }
        }
    }

    /**
     * The hash comes from keyserver alone, so it agrees with equals. A null keyserver gives 0.
     */
    override fun hashCode(): Int {
        var result = keyserver?.let { keyserver.hashCode() } ?: run { 0 }
        result = 31 * result + (keyserver?.let { keyserver.hashCode() } ?: run { 0 })
        return result
    }

    override fun toString(): String = "ServerResponse: $keyserver"
}
