/*
 * Holds a user's account data as read from JSON by Gson, with each property bound to its JSON key
 * through @SerializedName.
 */
package norvinia.cryptoplay.data.retrofit.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists; absent keys stay null except
 * hash, which stays empty.
 */
@Keep
data class ApiUserInfo(
    @SerializedName("username")
    var username: String? = null,
    @SerializedName("pin")
    var pin: Long? = null,
    @SerializedName("pinLastUpdated")
    var pinLastUpdated: String? = null,
    @SerializedName("parentalLevel")
    var parentalLevel: Long? = null,
    @SerializedName("subscriptions")
    var subscriptions: List<String>? = null,
    @SerializedName("developerLevel")
    var developerLevel: Int? = null,
    @SerializedName("npvrQuota")
    var npvrQuota: ApiNpvrQuota? = null,
    @SerializedName("hash")
    var hash: String = ""
)
