/*
 * A catch-up programme with a start time and duration in milliseconds, as the comparisons with
 * System.currentTimeMillis show. It carries parental-restriction behaviour from its parent class.
 * It is Parcelable: writeToParcel and the Parcel constructor use the same field order, so adding
 * or moving a field requires changing both. isCurrent and isPast classify the event against the
 * current clock each time they are read.
 */
package norvinia.cryptoplay.data.network.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import norvinia.cryptoplay.utility.parentalControl.ParentalRestriction

@Keep class CatchUpEvent(var startTime: Long, var duration: Long, var title: String) : ParentalRestriction(), Parcelable {
    var posterUrl = ""
    var name = ""
    /**
     * -1 marks an event not tied to a channel.
     */
    var channelId = -1
    var description = ""
    var backdropUrl = ""
    var channelLogo: Bitmap? = null
    /**
     * Builds an event with zero start time and duration and an empty title.
     */
    constructor() : this(0L, 0L, "")
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong(), parcel.readString().toString()) {
        posterUrl = parcel.readString().toString()
        name = parcel.readString().toString()
        channelId = parcel.readInt()
        description = parcel.readString().toString()
        backdropUrl = parcel.readString().toString()
        // The logo is read back as a Parcelable Bitmap, mirroring writeParcelable; a null logo
        // round-trips as null.
        channelLogo = parcel.readParcelable<Bitmap>(Bitmap::class.java.classLoader)
    }
    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0
    companion object { const val TAG: String = "CatchUpEvent" ; @JvmField val CREATOR : CatchUpEventCreator = CatchUpEventCreator(
    )
    }
    val isCurrent: Boolean
        get() {
            val timeLong = System.currentTimeMillis()
            // Both ends are inclusive: with startTime 1000 and duration 500, the event is current
            // from 1000 to 1500, and isPast becomes true at 1501.
            return timeLong <= (startTime + duration) && startTime <= timeLong
        }
    val isPast: Boolean get() = System.currentTimeMillis() > (startTime + duration)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(startTime)
        parcel.writeLong(duration)
        parcel.writeString(title)
        parcel.writeString(posterUrl)
        parcel.writeString(name)
        parcel.writeInt(channelId)
        parcel.writeString(description)
        parcel.writeString(backdropUrl)
        parcel.writeParcelable(channelLogo, flags)
    }
}
