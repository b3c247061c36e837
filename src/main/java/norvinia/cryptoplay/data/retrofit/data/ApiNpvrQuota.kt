/*
 * Gson model of a recording quota in which absent keys leave used, max and percent at -1 and full
 * at false.
 */
package norvinia.cryptoplay.data.retrofit.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ApiNpvrQuota(
    @SerializedName("used")
    var used: Int = -1,
    @SerializedName("max")
    var max: Int = -1,
    @SerializedName("full")
    var full: Boolean = false,
    @SerializedName("percent")
    var percent: Int = -1
)
