/*
 * Gson model of which modules are enabled, as nullable flags for tv, radio, vod and npvr plus a
 * channel view setting. equals and toString work on the flags only.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class ModulesResponse {
    /**
     * A null flag means no value was set, which is distinct from an explicit false.
     */
    @SerializedName("tv")
    @Expose
    var tv: Boolean ?= null
    @SerializedName("radio")
    @Expose
    var radio: Boolean ?= null
    @SerializedName("vod")
    @Expose
    var vod: Boolean ?= null
    @SerializedName("npvr")
    @Expose
    var npvr: Boolean ?= null
    @SerializedName("channelViews")
    @Expose
    var channelViews: ChannelViewResponse ?= null

    /**
     * channelViews takes no part in equality, so responses differing only there compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ModulesResponse) return false

        if (tv != other.tv) return false
        if (radio != other.radio) return false
        if (vod != other.vod) return false
        if (npvr != other.npvr) return false
        if (npvr != other.npvr) return false

        return true
    }

    /**
     * Prints the four flags; channelViews is left out.
     */
    override fun toString(): String {
        val tv = this.tv
        val radio = this.radio
        val vod = this.vod
        val npvr = this.npvr
        return "ModulesResponse: " +
                "tv = $tv; " +
                "radio = $radio; " +
                "vod = $vod; " +
                "npvr = $npvr"
    }
}
