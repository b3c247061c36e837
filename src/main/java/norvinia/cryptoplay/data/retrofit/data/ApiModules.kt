/*
 * Gson model of module switches in which the four flags default to true, so an absent key leaves
 * that flag true, while channelViews stays null.
 */
package norvinia.cryptoplay.data.retrofit.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ApiModules(
    @SerializedName("tv")
    var tv: Boolean = true,
    @SerializedName("radio")
    var radio: Boolean = true,
    @SerializedName("vod")
    var vod: Boolean = true,
    @SerializedName("npvr")
    var npvr: Boolean = true,
    @SerializedName("channelViews")
    var channelViews: ApiChannelViews? = null
)
