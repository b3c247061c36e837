/*
 * Gson model for search results, grouped as TV and radio channel lists plus catch-up and VOD
 * category details. Every field starts with an empty value, and isEmpty is a local flag from the
 * constructor. equals and hashCode cover the same three fields, leaving out vod and isEmpty.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class SearchResponse(isEmpty: Boolean = false){
    @SerializedName("tv")
    @Expose
    var tv: ChannelListResponse = ChannelListResponse()

    @SerializedName("radio")
    @Expose
    var radioChannels: ChannelListResponse = ChannelListResponse()

    @SerializedName("catchUpEvent")
    @Expose
    var catchUpEvent: CategoryDetailResponse = CategoryDetailResponse("", ArrayList<HomeChildItem>())

    /**
     * Declared lateinit but assigned in init, so reading it right after construction does not
     * throw.
     */
    @SerializedName("vod")
    @Expose
    lateinit var vod: CategoryDetailResponse

    /**
     * Comes from the constructor, false by default, and has no Gson annotations.
     */
    var isEmpty = isEmpty

    init {
        this.vod = CategoryDetailResponse("", ArrayList<HomeChildItem>())
    }

    /**
     * Compares tv, radio channels and catch-up event only; vod and isEmpty do not affect equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchResponse) return false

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
     * Prints each field on its own line, vod included.
     */
    override fun toString(): String {
        val tv = this.tv
        val radioChannels = this.radioChannels
        val catchUpEvent = this.catchUpEvent
        val vod = this.vod
        return "SearchResponse: \n" +
                "tv = $tv; \n" +
                "radioChannels = $radioChannels; \n" +
                "catchUpEvent = $catchUpEvent; \n" +
                "vod = $vod;"
    }
}
