/*
 * Holds one interval for each endpoint, keyed in JSON by the endpoint path, with each defaulting
 * to 3600 when absent.
 */
package norvinia.cryptoplay.data.retrofit.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class APITimeoutIntervals(
    @SerializedName("/server/info")
    var serverInfo: Int = 3600,
    @SerializedName("/server/dictionary")
    var serverDictionary: Int = 3600,
    @SerializedName("/user/info")
    var userInfo: Int = 3600
)
