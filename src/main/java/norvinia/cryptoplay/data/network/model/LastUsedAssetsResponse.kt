/*
 * Gson model for recently used assets, grouping TV and radio channel lists with catch-up and VOD
 * category details on top of ParentalRestriction. Construction gives every field a fresh empty
 * value. isEmpty comes from the constructor and has no Gson annotations. equals and hashCode use
 * the same three fields.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import norvinia.cryptoplay.utility.parentalControl.ParentalRestriction

@Keep
class LastUsedAssetsResponse(isEmpty: Boolean = false) : ParentalRestriction(){
    @SerializedName("tv")
    @Expose
    var tv: ChannelListResponse = ChannelListResponse()

    @SerializedName("radio")
    @Expose
    var radioChannels: ChannelListResponse = ChannelListResponse()

    /**
     * Has no initializer of its own; the init block below gives it a value.
     */
    @SerializedName("catchUpEvent")
    @Expose
    var catchUpEvent: CategoryDetailResponse

    @SerializedName("vod")
    @Expose
    var vod: CategoryDetailResponse

    /**
     * Taken from the constructor argument, false by default.
     */
    var isEmpty = isEmpty

    /**
     * Runs after the property initializers, so tv and radioChannels get a second empty instance;
     * both category details start with an empty title and empty list.
     */
    init {
        this.tv = ChannelListResponse()
        this.radioChannels = ChannelListResponse()
        this.catchUpEvent = CategoryDetailResponse("", ArrayList<HomeChildItem>())
        this.vod = CategoryDetailResponse("", ArrayList<HomeChildItem>())
    }

    /**
     * Considers tv, radio channels and catch-up event only, so two responses differing just in vod
     * or isEmpty compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LastUsedAssetsResponse) return false

        if (tv != other.tv) return false
        if (radioChannels != other.radioChannels) return false
        if (catchUpEvent != other.catchUpEvent) return false

        return true
    }

    /**
     * The hash mixes in only the fields that equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = tv.hashCode()
        result = 31 * result + radioChannels.hashCode()
        result = 31 * result + catchUpEvent.hashCode()
        return result
    }

    /**
     * Puts each field, vod included, on its own line.
     */
    override fun toString(): String {
        val tv = this.tv
        val radioChannels = this.radioChannels
        val catchUpEvent = this.catchUpEvent
        val vod = this.vod
        return "LastUsedAssetsResponse: \n" +
                "tv = $tv; \n" +
                "radioChannels = $radioChannels; \n" +
                "catchUpEvent = $catchUpEvent; \n" +
                "vod = $vod;"
    }
}
