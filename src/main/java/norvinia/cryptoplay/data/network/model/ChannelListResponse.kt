/*
 * Holds one page of a channel list response: totalCount and rowsCount come from JSON keys, and
 * rows collects the ChannelDetailsResponse entries.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class ChannelListResponse {

    @SerializedName("totalCount")
    @Expose
    var totalCount: Int = -1

    @SerializedName("rowsCount")
    @Expose
    var rowsCount: Int = -1

    var rows: List<ChannelDetailsResponse> = ArrayList()

    /**
     * Reports only how many rows are held, not their contents.
     */
    public override fun toString(): String =
        StringBuilder().append("ChannelListResponse: ").append(rows.size).toString()
}
