/*
 * Describes a channel logo for the program guide, with fields set by callers rather than mapped by
 * Gson annotations. Its title and logo getters replace a missing name or icon URL with fallback
 * text, so neither returns null.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep

@Keep
class EPGChannelLogo {

    var name: String? = null

    var assetOrder: Int = -1

    /**
     * title falls back to the numero sign followed by this id when name is null or empty; for
     * example, channelId 12 gives "№ 12".
     */
    var channelId: Int = -1

    var iconUrl: String? = null

    var icon: String? = null

    var iconUrlAlternativeBackgroundColor: String? = null

    var iconUrlAlternativeBackgroundStyle: String? = null

    var iconUrlAlternativeTextColor: String? = null

    var isFavorite: Boolean = false

    // region public methods

    val title: String
        get() = if (name.isNullOrEmpty()) "\u2116 $channelId" else name!!

    /**
     * A null or empty iconUrl yields a fixed placeholder sentence in place of a URL.
     */
    val logo: String get() =
        if (iconUrl.isNullOrEmpty()) "No icon for the channel" else iconUrl!!

    // endregion

    override fun toString(): String = StringBuilder().apply {
        // Each getter is read once into a local before being appended.
        val title = title
        val channelId = channelId
        val logo = logo
        val iconUrlAlternativeBackgroundColor = iconUrlAlternativeBackgroundColor
        val iconUrlAlternativeBackgroundStyle = iconUrlAlternativeBackgroundStyle
        val iconUrlAlternativeTextColor = iconUrlAlternativeTextColor

        append("EPGChannelLogo ")
        append(title)
        append(":  channelId = ")
        append(channelId)
        append("; ")
        append("logo = ")
        append(logo)
        append("; iconUrlAlternativeBackgroundColor= ")
        append(iconUrlAlternativeBackgroundColor)
        append("; iconUrlAlternativeBackgroundStyle= ")
        append(iconUrlAlternativeBackgroundStyle)
        append(";iconUrlAlternativeTextColor = ")
        append(iconUrlAlternativeTextColor)
    }.toString()
}
