/*
 * Models one channel as Gson parses it from a network response, with ParentalRestriction as its
 * base class. Annotated fields take their JSON keys from @SerializedName. The unannotated fields
 * keep their initial values until other code sets them. equals, hasImage and toString only read
 * these fields.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import norvinia.cryptoplay.utility.PlaybackState
import norvinia.cryptoplay.utility.parentalControl.ParentalRestriction

@Keep
class ChannelDetailsResponse : ParentalRestriction() {

    /**
     * The -1 and empty-string defaults stay whenever the JSON omits the key, since Gson only
     * overwrites the fields it finds.
     */
    @SerializedName("id")
    @Expose
    var id: Int = -1

    @SerializedName("name")
    @Expose
    var name: String = ""

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    @SerializedName("iconUrlAlternativeBackgroundColor")
    @Expose
    var iconUrlAlternativeBackgroundColor: String? = null

    @SerializedName("iconUrlAlternativeBackgroundStyle")
    @Expose
    var iconUrlAlternativeBackgroundStyle: String? = null

    @SerializedName("iconUrlAlternativeTextColor")
    @Expose
    var iconUrlAlternativeTextColor: String? = null

    @SerializedName("currentProgram")
    @Expose
    var currentProgram: CurrentProgramResponse? = null

    var isFavorite: Boolean = false

    var iconUrl: String = ""

    var assetOrder: Int = -1

    @SerializedName("playUrl")
    @Expose
    var playUrl: String = ""

    @SerializedName("guid")
    @Expose
    var guid: String = ""

    var keyId: String = ""

    var heartbeatInterval: Int = -1

    // both branches give false; the flag is read but does not change the default
    @SerializedName("includeCN")
    var includeCN: Boolean =
        if (PlaybackState.isEnabled) false else false

    // region public methods

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ChannelDetailsResponse) {
            return false
        }

        // Only icon, assetOrder, playUrl, id and name decide equality; guid, iconUrl,
        // currentProgram and the remaining fields are ignored.
        if (icon != other.icon) {
            return false
        }
        if (assetOrder != other.assetOrder) {
            return false
        }
        if (playUrl != other.playUrl) {
            return false
        }
        if (id != other.id) {
            return false
        }

        return name == other.name
    }

    /**
     * True only if at least one of the program's posterUrl, the program's backdropUrl and iconUrl
     * is non-blank; when currentProgram is null both program URLs count as blank, so the result
     * rests on iconUrl alone.
     */
    fun hasImage() =
        !(currentProgram?.posterUrl == null
                && currentProgram?.backdropUrl == null
                && iconUrl == null)
                && !(currentProgram?.posterUrl == ""
                && currentProgram?.backdropUrl == ""
                && iconUrl == "")
                && !(currentProgram?.posterUrl.isNullOrBlank()
                && currentProgram?.backdropUrl.isNullOrBlank()
                && iconUrl.isBlank())

    /**
     * The superclass's own string is inserted between guid and currentProgram.
     */
    public override fun toString(): String =
        super.toString().let {
            StringBuilder().apply {
                append("ChannelDetailsResponse: id = ")
                append(id)
                append("; name = ")
                append(name)
                append("; assetOrder = ")
                append(assetOrder)
                append("; playUrl = ")
                append(playUrl)
                append("; guid = ")
                append(guid)
                append("; ")
                append(it)
                append("; currentProgram = ")
                append(currentProgram)
            }.toString()
        }

    // endregion
}
