/*
 * Gson model of channel view settings in which every field is nullable and starts as null, so a
 * key missing from the JSON stays null rather than false.
 */
package norvinia.cryptoplay.data.retrofit.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ApiChannelViews(
    @SerializedName("grid")
    var grid: Boolean? = null,
    @SerializedName("daily")
    var daily: Boolean? = null,
    @SerializedName("icons")
    var icons: Boolean? = null,
    @SerializedName("favorites")
    var favorites: Boolean? = null,
    @SerializedName("default")
    var default: String? = null
)
