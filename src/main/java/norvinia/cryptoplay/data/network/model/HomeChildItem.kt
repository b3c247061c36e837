/*
 * Holds one mutable item of the home listing, either a TV channel or a program, with playback,
 * recording, timing and parent-channel fields, and inherits parental restriction state. It is
 * either built empty and filled field by field, or built from a ChannelDetailsResponse, which
 * marks it as TV. The display helpers never blur or lock TV items and otherwise defer to the
 * inherited shouldShowLocked checks. Timing checks compare startTime and duration against the
 * current clock in epoch seconds.
 */
package norvinia.cryptoplay.data.network.model

import android.graphics.Bitmap
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import norvinia.cryptoplay.utility.PlaybackState

@Keep
open class HomeChildItem : norvinia.cryptoplay.utility.parentalControl.ParentalRestriction {

    /**
     * A default of -1 here and below marks a value as not yet set, and isCurrent and isPast treat
     * a startTime of -1 as unknown.
     */
    var id = -1

    var title: String = ""

    var description = ""

    var guid = ""

    var assetCategories: String? = ""

    var season: String? = ""
    var episode: String? = ""
    var releaseYear: Int? = 0

    var isTV = false

    var playUrl = ""

    var posterUrl = ""
    var backdropUrl = ""
    var iconBitmap: Bitmap? = null

    var duration = -1
    var startTime = -1
    var npvrAirTime = ""

    var isPlayableNow = false

    var isCatchUp = false
    var isContinueWatching = false
    var isRecorded = false

    var allowNpvr = false
    var lastRegisteredSubscriberActivity = -1
    var elapsedTime = -1
    var allowStartOver = false
    var allowCatchUp = false
    var isNPVR = false
    var durationIncludingExtraTime: Int = 0

    var channelId = -1
    var parentChannelName: String? = null
    var parentIconUrl = ""
    var parentIconUrlAlternativeBackgroundColor: String? = null
    var parentIconUrlAlternativeTextColor: String? = null
    var parentIconUrlAlternativeBackgroundStyle: String? = null

    var includeCN = PlaybackState.isEnabled && false

    var availableIn: String = ""

    var heartbeatInterval = -1
    var parentHeartbeatInterval = -1

    var iconUrl = ""

    var name = ""

    /**
     * Maps channel details onto this item: description gets the asset order as text, and both
     * poster and backdrop get the channel icon URL, so hasImage depends on that URL.
     */
    constructor(details: ChannelDetailsResponse) {
        this.title = details.name
        this.description = details.assetOrder.toString()
        this.id = details.id
        this.isTV = true
        this.icon = details.icon
        this.posterUrl = details.iconUrl
        this.backdropUrl = details.iconUrl
        this.icon = details.icon
        this.playUrl = details.playUrl
        setParentalLevel(details.getParentalLevel())
        setParentParentalLevel(details.getParentParentalLevel())
        setLockedByAgeRestriction(details.getLockedByAgeRestriction())
        iconUrlAlternativeBackgroundColor = details.iconUrlAlternativeBackgroundColor
        iconUrlAlternativeTextColor = details.iconUrlAlternativeTextColor
        iconUrlAlternativeBackgroundStyle = details.iconUrlAlternativeBackgroundStyle
        includeCN = details.includeCN
    }

    /**
     * TV items are never blurred, and other items are blurred whenever the inherited lock check
     * says so.
     */
    fun shouldShowBlur(): Boolean {
        return if (isTV) {
            false
        } else shouldShowLocked()
    }

    /**
     * Shows the lock symbol only for a non-TV item that is playable now and locked by the
     * inherited check.
     */
    fun shouldShowLockSymbol(): Boolean {
        return !isTV && isPlayableNow && shouldShowLocked()
    }

    /**
     * Uses the same rule as the no-argument form, but the lock check takes the given age
     * restriction value.
     */
    fun shouldShowBlur(lockedByAgeRestriction: Int): Boolean {
        return if (isTV) {
            false
        } else shouldShowLocked(lockedByAgeRestriction)
    }

    fun shouldShowLockSymbol(lockedByAgeRestriction: Int): Boolean {
        return !isTV && isPlayableNow && shouldShowLocked(lockedByAgeRestriction)
    }

    /**
     * A catch-up item becomes playable once the current epoch second passes startTime, so
     * startTime 1000 allows play from second 1001. Any other item needs a non-empty playUrl.
     */
    fun couldBePlayed(): Boolean {
        return if (isCatchUp) {
            //        past event
            (System.currentTimeMillis() / 1000 > startTime)
        } else !playUrl.isEmpty()
    }

    fun couldBeRecorded(): Boolean {
        return allowNpvr
    }

    /**
     * Returns false for an empty or whitespace-only description.
     */
    fun hasDescription(): Boolean {
        if (description == "") {
            return false
        }
        return !("" == description) && !description.isBlank()
    }

    /**
     * Returns true when at least one of posterUrl, backdropUrl or parentIconUrl is not blank,
     * checked in that order.
     */
    fun hasImage(): Boolean {
        if ((posterUrl == null && backdropUrl == null && parentIconUrl == null) || (posterUrl == "" && backdropUrl == "" && parentIconUrl == "")) {
            return false
        }
        if (posterUrl == null || posterUrl.isBlank()) {
            if (backdropUrl == null || backdropUrl.isBlank()) {
                return !(parentIconUrl == null || parentIconUrl.isBlank())
            }
        }
        return true
    }

    fun hasTitle(): Boolean {
        if (title == "") {
            return false
        }
        return !("" == title) && !title.isBlank()
    }

    /**
     * Both ends are inclusive, so with startTime 100 and duration 60, seconds 100 through 160
     * count as current.
     */
    val isCurrent: Boolean
        get() {
            val time: Long = System.currentTimeMillis() / 1000
            return startTime != -1 && time <= startTime + duration && startTime <= time
        }

    /**
     * An item is past from the second after its end, so the example above is past from second 161.
     * An unset startTime is neither current nor past.
     */
    val isPast: Boolean
        get() {
            val time: Long = System.currentTimeMillis() / 1000
            return startTime != -1 && time > startTime + duration
        }

    constructor()

    override fun toString(): String {
        return StringBuilder("HomeChildItem (").append(id).append("): ").append("TV = ").append(isTV).append("; title = ").append(title).append("; desc = ").append(description).append(";\nplayUrl = ").append(playUrl).append(";\nposterUrl = ").append(posterUrl).append(";\nbackdropUrl = ").append(backdropUrl).append(";\nduration = ").append(duration).append("; \n").append("AllowStartOver ").append(allowStartOver).append(" ").append(super.toString()).toString()
    }

    /**
     * This is the only field in this class annotated for Gson, and it is read from the JSON key
     * icon.
     */
    @Expose
    @SerializedName("icon")
    var icon: String? = null

    var iconUrlAlternativeBackgroundColor: String? = null
    var iconUrlAlternativeTextColor: String? = null
    var iconUrlAlternativeBackgroundStyle: String? = null

    companion object {
        const val TAG = "HomeChildItem"
    }


}
