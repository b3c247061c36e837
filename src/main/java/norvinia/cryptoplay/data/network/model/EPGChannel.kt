/*
 * Carries one channel for the program guide. It is built either from a ChannelDetailsResponse or
 * from plain logo, title, id, order and URL values.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import norvinia.cryptoplay.utility.PlaybackState

/**
 * The response constructor copies iconUrl into backdropUrl. It sets the three Alternative style
 * fields to empty strings and does not take the response's own values. The five-argument
 * constructor also marks the channel as not favorite.
 */
@Keep
class EPGChannel(
        var backdropUrl: String?,
        val name: String,
        val channelId: Int,
        val assetOrder: Int,
        var isFavorite: Boolean,
        var playUrl: String,
        var AlternativeBackgroundColor: String?,
        var AlternativeBackgroundStyle: String?,
        var AlternativeTextColor: String?,
        var includeCN: Boolean) {

    // region Constructors

    constructor(response: ChannelDetailsResponse)
            : this(response.iconUrl, response.name, response.id, response.assetOrder, response.isFavorite, response.playUrl,
            "", "", "", response.includeCN)

    // both branches give false; the flag is read but does not change the value
    constructor(logo: String, title: String, channelId: Int, assetOrder: Int, playUrl: String)
            : this(logo, title, channelId, assetOrder, false, playUrl, "", "", "",
            if (PlaybackState.isEnabled) false else false)

    // endregion

    // region Public Methods

    override fun toString(): String = StringBuilder().apply {
        // The Alternative style fields and includeCN are left out of this text.
        append("Channel ")
        append(name)
        append(": channelID = ")
        append(channelId)
        append("; ")
        append("playUrl = ")
        append(playUrl)
        append(", ")
        append("assetOrder = ")
        append(assetOrder)
        append("; ")
        append("backdropUrl = ")
        append(backdropUrl)
        append("; ")
        append("favorite = ")
        append(isFavorite)
    }.toString()

    // endregion

}
