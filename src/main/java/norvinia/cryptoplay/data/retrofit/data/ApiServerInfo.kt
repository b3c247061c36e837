/*
 * Holds the server's configuration as Gson parses it from JSON. Each @SerializedName key maps one
 * JSON field to one property, and nested objects such as modules, serverUI and timeoutIntervals
 * become their own types.
 */
package norvinia.cryptoplay.data.retrofit.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ApiServerInfo(
    @SerializedName("keyserver")
    var keyserver: String? = null,
    @SerializedName("modules")
    var modules: ApiModules? = null,
    @SerializedName("chromecastAppID")
    var chromecastAppID: String? = null,
    @SerializedName("privacyPolicyUrl")
    var privacyPolicyUrl: String? = null,
    @SerializedName("helpUrl")
    var helpUrl: String? = null,
    @SerializedName("defaultHeartbeatInterval")
    var defaultHeartbeatInterval: Long = 0,

    @SerializedName("webpUrl")
    var webpUrl: String? = null,

    @SerializedName("passwordRecoveryUrl")
    var passwordRecoveryUrl: String? = null,

    @SerializedName("apiVersion")
    var apiVersion: String? = null,

    @SerializedName("serverUI")
    var serverUI: ApiServerUI? = null,

    @SerializedName("packagerType")
    var packagerType: Int? = null,

    @SerializedName("qoe")
    var qoe: Boolean = false,

    @SerializedName("qoeHeartbeatInterval")
    var qoeHeartbeatInterval: Int = 0,

    @SerializedName("qoePostInterval")
    var qoePostInterval: Int = 0,

    @SerializedName("qoeLocalSessionsCleanUpInterval")
    var qoeLocalSessionsCleanUpInterval: Int = 0,

    @SerializedName("audioTrackOptions")
    var audioTrackOptions: List<String> = ArrayList(),

    @SerializedName("subtitlesOptions")
    var subtitlesOptions: List<String> = ArrayList(),

    @SerializedName("timeoutIntervals")
    var timeoutIntervals: APITimeoutIntervals = APITimeoutIntervals(),

    @SerializedName("hash")
    var hash: String = ""
)
