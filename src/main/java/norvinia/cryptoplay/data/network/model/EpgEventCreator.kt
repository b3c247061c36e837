/*
 * Rebuilds EPGEvent objects from a Parcel for Android's Parcelable mechanism by handing the parcel
 * to the event's Parcel constructor.
 */
package norvinia.cryptoplay.data.network.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Creates [EPGEvent] instances from a [Parcel].
 */
class EpgEventCreator : Parcelable.Creator<EPGEvent> {
    override fun createFromParcel(parcel: Parcel): EPGEvent {
        return EPGEvent(parcel)
    }

    override fun newArray(size: Int): Array<EPGEvent?> {
        return arrayOfNulls(size)
    }
}
