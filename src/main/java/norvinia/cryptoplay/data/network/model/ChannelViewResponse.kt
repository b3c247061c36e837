/*
 * Holds the view flags that Gson parses from a channel-view response, plus a default string. Every
 * field is nullable, so a key missing from the JSON leaves null rather than false.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * View options for returning channel details.
*/
@Keep
class ChannelViewResponse {

    @SerializedName("grid")
    @Expose
    var grid: Boolean? = null

    @SerializedName("daily")
    @Expose
    var daily: Boolean? = null

    @SerializedName("icons")
    @Expose
    var icons: Boolean? = null

    @SerializedName("favorites")
    @Expose
    var favorites: Boolean? = null

    @SerializedName("default")
    @Expose
    var default: String? = null

    // region public methods

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ChannelViewResponse) {
            return false
        }

        // All five fields take part in equality, and two nulls count as equal. An object with grid
        // = null therefore differs from one with grid = false.
        if (grid != other.grid) {
            return false
        }
        if (daily != other.daily) {
            return false
        }
        if (icons != other.icons) {
            return false
        }
        if (favorites != other.favorites) {
            return false
        }

        return default == other.default
    }

    public override fun toString(): String =
        StringBuilder().append("ChannelViewResponse: ").also {
            // Null fields print as the text "null", for example "grid = null" when the key was
            // absent.
            it.append("grid = ")
            it.append(grid)
            it.append("; daily = ")
            it.append(daily)
            it.append("; icons = ")
            it.append(icons)
            it.append("; favorites = ")
            it.append(favorites)
            it.append("; default = ")
            it.append(default)
        }.toString()

    // endregion

}
