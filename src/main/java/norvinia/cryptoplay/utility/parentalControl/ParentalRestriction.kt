/*
 * Holds an item's parental levels and decides whether it should be shown as locked for a chosen
 * restriction. The effective level is the higher of the item's own level and an optional parent
 * level. The value 255 means a PIN is always required, and it drives both the provider lock and
 * the text labels.
 */
package norvinia.cryptoplay.utility.parentalControl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.math.max

abstract class ParentalRestriction {
    /**
     * Only this field is marked for Gson, under the key "parentalLevel"; -1 means not set.
     */
    @Expose
    @SerializedName("parentalLevel")
    private var parentalLevel = -1
    private var parentParentalLevel: Int? = null
    private var lockedByAgeRestriction = false
    fun setLockedByAgeRestriction(value: Boolean) {
        lockedByAgeRestriction = value
    }

    /**
     * Example: own 12, parent 16, selected 14 gives max 16 > 14, so locked; any item at 255 is
     * locked whatever is selected.
     */
    fun setLockedByAgeRestriction(selectedRestriction: Int) {
        lockedByAgeRestriction = isProviderLocked || getMaxAgeRestriction() > selectedRestriction
    }

    fun getLockedByAgeRestriction(): Boolean = lockedByAgeRestriction
    var isLockedByAgeRestriction: Boolean
        get() = lockedByAgeRestriction
        @JvmName("setLockedByAgeRestrictionValue") set(value) { lockedByAgeRestriction = value }

    /**
     * With own 12 and parent null the result is 12; with parent 18 it is 18.
     */
    fun getMaxAgeRestriction(): Int {
        return if (parentParentalLevel != null) max(parentalLevel, parentParentalLevel!!)
        else parentalLevel
    }

    /**
     * 255 appears as text in place of a number, in three lengths for the getters here.
     */
    val maxAgeRestrictionToString: String
        get() = if (getMaxAgeRestriction() == 255) "REQUIRE PIN" else getMaxAgeRestriction().toString()
    val maxAgeRestrictionToStringNew: String
        get() = if (getMaxAgeRestriction() == 255) " " else getMaxAgeRestriction().toString()
    val maxAgeRestrictionToStringShort: String
        get() = if (getMaxAgeRestriction() == 255) "PIN" else getMaxAgeRestriction().toString()

    fun getParentParentalLevel(): Int? = parentParentalLevel
    fun getParentalLevel(): Int = parentalLevel

    val isProviderLocked: Boolean
        get() = getMaxAgeRestriction() == 255

    /**
     * With a selection, the stored flag and a max above that selection must both hold; without
     * one, only the stored flag counts.
     */
    open fun shouldShowLocked(selectedRestriction: Int? = null): Boolean = if (selectedRestriction != null)
        lockedByAgeRestriction && getMaxAgeRestriction() > selectedRestriction
    else lockedByAgeRestriction

    fun setParentParentalLevel(parentParentalLevel: Int?) {
        this.parentParentalLevel = parentParentalLevel
    }

    fun setParentalLevel(parentalLevel: Int) {
        this.parentalLevel = parentalLevel
    }

    override fun toString(): String {
        return "\nP-Level: $parentalLevel; PP-LEVEL: $parentParentalLevel; MAX: ${getMaxAgeRestriction()}\nIsProviderLocked: $isProviderLocked\nShouldShowLocked: ${shouldShowLocked()}"
    }
}
