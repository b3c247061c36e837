/*
 * Rebuilds Firebase Timestamp objects from a Parcel, reading seconds as a long and then
 * nanoseconds as an int, so writes must use that order.
 */
package app.util2

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.Timestamp

public class TimestampCreator : Parcelable.Creator<Timestamp?> {
    public override fun createFromParcel(parcel: Parcel): Timestamp? {
        val seconds = parcel.readLong()
        val nanoseconds = parcel.readInt()
        return Timestamp(seconds, nanoseconds)
    }

    public override fun newArray(size: Int): Array<Timestamp?> {
        return arrayOfNulls<Timestamp>(size)
    }
}
