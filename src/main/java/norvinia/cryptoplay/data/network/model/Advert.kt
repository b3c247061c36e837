/*
 * Holds one showcase advert as read from JSON by Gson, each field mapped by its serialized name,
 * with unset numbers at -1 and strings empty or null. Derived properties pick the image to show
 * and tell whether the advert links outside. toString dumps all of it for logs.
 */
package norvinia.cryptoplay.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A single showcase entry of a [ShowCaseResponse].
 */
class Advert(private val owner: ShowCaseResponse) {

    @SerializedName("advertId")
    @Expose
    var advertId = -1

    @SerializedName("title")
    @Expose
    var title: String = ""

    @SerializedName("description")
    @Expose
    var description: String = ""

    @SerializedName("type")
    @Expose
    var type: String = ""

    @SerializedName("externalLink")
    @Expose
    var externalLink: String? = ""

    @SerializedName("assetTypeId")
    @Expose
    var assetTypeId = -1

    @SerializedName("assetId")
    @Expose
    var assetId = -1

    @SerializedName("assetIconUrl")
    @Expose
    var assetIconUrl: String = ""

    @SerializedName("assetGuid")
    @Expose
    var assetGuid: String? = null

    @SerializedName("assetPosterUrl")
    @Expose
    var assetPosterUrl: String = ""

    @SerializedName("assetBackdropUrl")
    @Expose
    var assetBackdropUrl: String = ""

    @SerializedName("fileUrl")
    @Expose
    var fileUrl: String? = null

    @SerializedName("sortOrder")
    @Expose
    var sortOrder = -1

    @SerializedName("promoted")
    @Expose
    var promoted = false

    // First non-empty of file, backdrop, poster and icon URL
    val advertAssetImageUrl: String?
        get() = when {
            // The checks run top to bottom, so fileUrl wins. For example, a null fileUrl, an empty
            // backdrop and a poster "p.jpg" yield "p.jpg", and all four empty yield null.
            !fileUrl.isNullOrEmpty() -> fileUrl
            !assetBackdropUrl.isNullOrEmpty() -> assetBackdropUrl
            !assetPosterUrl.isNullOrEmpty() -> assetPosterUrl
            !assetIconUrl.isNullOrEmpty() -> assetIconUrl
            else -> null
        }

    /**
     * True only for a non-empty title, so the default empty string gives false.
     */
    val hasTitle: Boolean
        get() = title?.isNotEmpty() == true
    val hasDescription: Boolean
        get() = description?.isNotEmpty() == true
    /**
     * Needs both parts: type exactly "external" (case-sensitive) and a non-null, non-empty
     * externalLink. Type "external" with link "" gives false.
     */
    val isExternal: Boolean
        get() = if ("external" == type && !externalLink.isNullOrEmpty()) {
            true
        } else {
            false
        }

    /**
     * Builds a multi-line dump. externalLink is printed only when isExternal holds, otherwise the
     * literal text null. The last line shows the URL that advertAssetImageUrl picks.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("Advert (").append(title)
            .append("); position ").append(sortOrder)
            .append("; description: ").append(description)
            .append("; type: ").append(type)
            .append("; sortOrder: ").append(sortOrder)
            .append("; isExternal: ").append(isExternal).append(" (")
            .append(if (isExternal) externalLink else "null").append(")")
            .append("\nassetTypeId: ").append(assetTypeId)
            .append("; assetId: ").append(assetId)
            .append("\nbackdropUrl: ").append(assetBackdropUrl)
            .append("; \nposterUrl: ").append(assetPosterUrl)
            .append("; \niconUrl: ")
            .append(assetIconUrl)
            .append(" \nfileUrl: ")
            .append(fileUrl)
            .append("\npreferredImageUrl: ")
            .append(advertAssetImageUrl)
        return sb.toString()
    }
}
