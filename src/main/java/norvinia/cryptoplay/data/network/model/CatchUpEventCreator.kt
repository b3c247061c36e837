/*
 * Rebuilds CatchUpEvent objects from a Parcel for Android's Parcelable mechanism by handing the
 * parcel to the event's Parcel constructor.
 */
package norvinia.cryptoplay.data.network.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Creates [CatchUpEvent] instances from a [Parcel].
 */
class CatchUpEventCreator : Parcelable.Creator<CatchUpEvent> {
    override fun createFromParcel(parcel: Parcel): CatchUpEvent {
        return CatchUpEvent(parcel)
    }

    override fun newArray(size: Int): Array<CatchUpEvent?> {
        return arrayOfNulls(size)
    }
}
