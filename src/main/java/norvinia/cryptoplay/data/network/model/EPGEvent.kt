/*
 * EPGEvent holds one programme-guide event whose bounds are epoch milliseconds. It formats those
 * bounds as local "HH:mm" text and checks them against the device clock. It is Parcelable, and
 * only startTime, endTime, title, name, channelId, description and channelLogo cross a Parcel, so
 * the other fields come back with their defaults.
 */
package norvinia.cryptoplay.data.network.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.annotation.Keep
import norvinia.cryptoplay.utility.parentalControl.ParentalRestriction
import org.joda.time.DateTime

/**
 * Model for EPG event
 */
@Keep
class EPGEvent() : ParentalRestriction(), Parcelable {

    var assetOrder = -1

    /**
     * Milliseconds since the epoch, because both bounds go to DateTime(Long) and are compared with
     * System.currentTimeMillis().
     */
    var startTime: Long = 0L
    var endTime: Long = 0L
    var title: String = ""
    var name = ""
    var channelId: Int = -1
    var description: String = ""

    var allowCatchUp: Boolean = false

    var catchUpEventId: Int = -1

    var channelLogo: Bitmap? = null

    var posterUrl: String = ""

    var backdropUrl: String = ""

    var playUrl: String = ""

    constructor(startTime: Long, endTime: Long, title: String): this() {
        this.startTime = startTime
        this.endTime = endTime
        this.title = title
    }

    /**
     * Reads in exactly the order writeToParcel writes, so the two must change together; calling
     * toString() on a null string read gives the text "null", not an empty string.
     */
    constructor(p: Parcel): this() {
        startTime = p.readLong()
        endTime = p.readLong()
        title = p.readString().toString()
        name = p.readString().toString()
        channelId = p.readInt()
        description = p.readString().toString()
        channelLogo = p.readParcelable(Bitmap::class.java.classLoader)
    }

    fun getAllowcatchup() = allowCatchUp

    fun getHumanStartTime(): String {
        // DateTime(Long) uses the device's default time zone, so the same event shows different
        // hours on devices in different zones.
        val startTime = DateTime(startTime).toLocalTime().toString()
        // The local time string looks like "14:05:00.000"; cutting before the colon found from
        // index 3 on keeps "14:05".
        val hhmm = startTime.substring(0, startTime.indexOf(":", 3))
        Log.d(TAG, "getHumanStartTime: return ${hhmm} for:\n" + getHumanTimeInterval())
        return hhmm
    }

    fun getHumanEndTime(): String {
        val endTime = DateTime(endTime).toLocalTime().toString()
        val hhmm = endTime.substring(0, endTime.indexOf(":", 3))
        Log.d(TAG, "getHumanStartTime: return ${hhmm} for:\n" + getHumanTimeInterval())
        return hhmm
    }

    fun getHumanTimeInterval() =  title + "(${channelId})" + ": [" +
            DateTime(startTime).toLocalDateTime() + " : " + DateTime(endTime).toLocalDateTime() +
            "]; logo = null is ${channelLogo == null};"

    /**
     * Whether the show has passed
     */
    fun isPast() = System.currentTimeMillis() > endTime
    /**
     * Both ends are inclusive: for an event from 100 to 200, a clock of 200 still counts as
     * current, and isPast becomes true only after 200.
     */
    fun isCurrent(): Boolean = run {
        val current = System.currentTimeMillis()
       current.let {
           it <= endTime && startTime <= it
       }
    }

    /**
     * The range is half-open: with the same 100 to 200 event, time 200 is not in time, though
     * isCurrent accepts it.
     */
    fun isInTime(time: Long): Boolean = time.let {
        it in (startTime until endTime)
    }

    override fun toString(): String {
        val nowTime = System.currentTimeMillis()
        return "Event (" + title + ") on " + channelId + " channel: [" + startTime + " — " + endTime + "]; now ${nowTime}" +
                ";" + "\nisPast: ${isPast()};" + "\nisCurrent: ${isCurrent()};"
    }

    override fun describeContents(): Int    = 0

    /**
     * The field order here must match the Parcel constructor.
     */
    override fun writeToParcel(p: Parcel, p1: Int) {
        p.writeLong(this.startTime)
        p.writeLong(this.endTime)
        p.writeString(this.title)
        p.writeString(name)
        p.writeInt(channelId)
        p.writeString(this.description)
        p.writeParcelable(this.channelLogo, p1)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<EPGEvent> {
        const val TAG = "EPGEvent"

        override fun createFromParcel(parcel: Parcel): EPGEvent = EPGEvent(parcel)

        override fun newArray(size: Int): Array<EPGEvent?> = arrayOfNulls(size)
    }
}
