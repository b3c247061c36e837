package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The container for an EPG response from the server
 *
 */
@Keep
class EPGResponse {

    @SerializedName("TotalCount")
    @Expose var totalCount: Int = -1 // The number of events in the whole data
    @SerializedName("RowsCount")
    @Expose var rowsCount: Int = -1 // The number of events in this batch

    @SerializedName("channelLogos") @Expose var channelLogos: List<EPGChannelLogo>? = null // list for logos of each EPG channel

    @SerializedName("rows") @Expose var rows: List<EPGEvent>? = null // The actual list of events


    /**
     * Equal responses have the same counts, the same logos and the same rows
     *
     * @param other another EPGResponse Object
     * @return
     */
    override fun equals(other: Any?): Boolean {
        // Counts are compared first, then logos, then rows by list equality, which uses each
        // element's own equals.
        if (this === other) return true

        if (other !is EPGResponse)
            return false
        if (this.totalCount != other.totalCount)
            return false
        else if (this.rowsCount != other.rowsCount)
            return false
        else if (this.channelLogos != other.channelLogos)
            return false
        else
            return this.rows == other.rows
    }

    /**
     * Logos are left out of the hash; equal objects still hash alike because equals also compares
     * counts and rows.
     */
    override fun hashCode(): Int {
        var rtn = totalCount.hashCode()
        rtn = 31 * rtn + rowsCount.hashCode()
        rtn = 31 * rtn + (rows?.hashCode() ?: 0)
        return rtn
    }

    /**
     * The toString should return:
     * "EPGResponse: data.size = x, total = y"
     * Where x is the size if the returned data
     * and y is the expected size of the data
     *
     * @return the formatted output
     */
    override fun toString(): String {
        // Prints "null" for the size when rows is absent.
        return "EPGResponse: data.size = ${rows?.size}, total = ${totalCount}"
    }
}
