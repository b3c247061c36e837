/*
 * Rebuilds one of 30 parcelable types from a Parcel, choosing the type by the kind fixed at
 * construction. Kinds 0 to 28 each map to one type, and every other value, negative ones included,
 * builds a WebImage. createFromParcel and newArray share this kind-to-type table and must stay in
 * step. Some kinds read fixed fields in order, while kinds 0, 27, 28 and the fallback loop over
 * tagged fields and use the low 16 bits of each header int as the field id.
 */
package app.parcel

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.media.MediaDescription
import android.net.Uri
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.os.ResultReceiver
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableByte
import androidx.databinding.ObservableChar
import androidx.databinding.ObservableDouble
import androidx.databinding.ObservableFloat
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableLong
import androidx.databinding.ObservableShort
import androidx.media3.common.DrmInitData
import androidx.media3.common.Metadata
import androidx.media3.common.StreamKey
import androidx.media3.exoplayer.hls.HlsTrackMetadataEntry
import androidx.media3.extractor.metadata.scte35.PrivateCommand
import androidx.media3.extractor.metadata.scte35.SpliceInsertCommand
import androidx.media3.extractor.metadata.scte35.SpliceNullCommand
import androidx.media3.extractor.metadata.scte35.SpliceScheduleCommand
import androidx.media3.extractor.metadata.scte35.TimeSignalCommand
import androidx.media3.extractor.metadata.vorbis.VorbisComment
import androidx.navigation.NavBackStackEntryState
import ipc.QoeConfig
import ipc.ResultCallback
import ipc.ResultCallbackProxy
import com.bumptech.glide.f
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.images.WebImage
import com.google.android.gms.common.stats.WakeLockEvent

/**
 * kind is a val read on every call, so one instance only ever builds one type.
 */
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {

    override fun createFromParcel(parcel: Parcel): Any = when (kind) {
        0 -> {
            // Each tagged loop is bounded by the value f.h0 returns here, and f.v is called with
            // that same value after the loop.
            val end = f.h0(parcel)
            // Fields absent from the parcel keep these defaults: 0, 0.0f, false or null.
            var longField2 = 0L
            var longField8 = 0L
            var longField16 = 0L
            var floatField15 = 0.0f
            var stringField4: String? = null
            var listField6: List<String>? = null
            var stringField12: String? = null
            var stringField10: String? = null
            var stringField13: String? = null
            var stringField17: String? = null
            var intField1 = 0
            var intField11 = 0
            var intField5 = 0
            var intField14 = 0
            var booleanField18 = false
            // Reads each field by its id until the end of the object is reached.
            while (parcel.dataPosition() < end) {
                val header = parcel.readInt()
                // Only the low 16 bits pick the field, so a header whose low half is 15 fills
                // floatField15. Ids 3, 7 and 9 have no case and, like any unknown id, go to f.e0.
                when (header and 0xffff) {
                    1 -> intField1 = f.Q(parcel, header)
                    2 -> longField2 = f.R(parcel, header)
                    4 -> stringField4 = f.p(parcel, header)
                    5 -> intField5 = f.Q(parcel, header)
                    6 -> listField6 = f.r(parcel, header)
                    8 -> longField8 = f.R(parcel, header)
                    10 -> stringField10 = f.p(parcel, header)
                    11 -> intField11 = f.Q(parcel, header)
                    12 -> stringField12 = f.p(parcel, header)
                    13 -> stringField13 = f.p(parcel, header)
                    14 -> intField14 = f.Q(parcel, header)
                    15 -> floatField15 = f.O(parcel, header)
                    16 -> longField16 = f.R(parcel, header)
                    17 -> stringField17 = f.p(parcel, header)
                    18 -> booleanField18 = f.L(parcel, header)
                    else -> f.e0(parcel, header)
                }
            }
            f.v(parcel, end)
            // The constructor order differs from the id order (intField11 comes third and
            // stringField4 fourth), so arguments must be matched by name, not by number.
            WakeLockEvent(
                intField1, longField2, intField11, stringField4, intField5, listField6, stringField12,
                longField8, intField14, stringField10, stringField13, floatField15, longField16,
                stringField17, booleanField18
            )
        }
        1 -> PrivateCommand(parcel)
        2 -> SpliceInsertCommand(parcel)
        // Reads nothing from the parcel.
        3 -> SpliceNullCommand()
        4 -> SpliceScheduleCommand(parcel)
        // Parcel reads are sequential, so the two longs must be read in the order they were
        // written.
        5 -> TimeSignalCommand(parcel.readLong(), parcel.readLong())
        6 -> VorbisComment(parcel)
        7 -> MediaBrowserCompat.MediaItem(parcel)
        // Reads a framework MediaDescription first and passes it to MediaDescriptionCompat.a.
        8 -> MediaDescriptionCompat.a(MediaDescription.CREATOR.createFromParcel(parcel))
        9 -> MediaMetadataCompat(parcel)
        // Reads the int, then the float, matching the write order.
        10 -> RatingCompat(parcel.readInt(), parcel.readFloat())
        11 -> ActivityResult(parcel)
        12 -> {
            val parcelable: Parcelable? = parcel.readParcelable(IntentSender::class.java.classLoader)
            // A missing sender throws NullPointerException here, while the intent may be null; the
            // two ints that follow are read in argument order.
            val sender = parcelable!! as IntentSender
            val intent: Intent? = parcel.readParcelable(Intent::class.java.classLoader)
            IntentSenderRequest(sender, intent, parcel.readInt(), parcel.readInt())
        }
        // Any stored value other than 1 becomes false.
        13 -> ObservableBoolean(parcel.readInt() == 1)
        14 -> ObservableByte(parcel.readByte())
        // The int is narrowed to its low 16 bits, so 65 gives 'A'.
        15 -> ObservableChar(parcel.readInt().toChar())
        16 -> ObservableDouble(parcel.readDouble())
        17 -> ObservableFloat(parcel.readFloat())
        18 -> ObservableInt(parcel.readInt())
        19 -> ObservableLong(parcel.readLong())
        // Narrowing keeps only the low 16 bits, so 65536 becomes 0.
        20 -> ObservableShort(parcel.readInt().toShort())
        // These media and navigation types read their own fields through their parcel
        // constructors.
        21 -> DrmInitData(parcel)
        22 -> Metadata(parcel)
        23 -> StreamKey(parcel)
        24 -> HlsTrackMetadataEntry(parcel)
        25 -> NavBackStackEntryState(parcel)
        26 -> {
            // The receiver is created empty before the binder is read, and gets its callback
            // below.
            val receiver = ResultReceiver()
            val binder: IBinder? = parcel.readStrongBinder()
            // The value is not used; the read only loads the class.
            val code = QoeConfig.code
            var callback: ResultCallback? = null
            // A null binder leaves the callback null.
            if (binder != null) {
                // An in-process ResultCallback is used directly; any other binder is wrapped in a
                // ResultCallbackProxy that keeps the binder in remote.
                val localInterface: IInterface? = binder.queryLocalInterface(ResultCallback.DESCRIPTOR)
                if (localInterface != null && localInterface is ResultCallback) {
                    callback = localInterface
                } else {
                    val proxy = ResultCallbackProxy()
                    callback = proxy
                    proxy.remote = binder
                }
            }
            receiver.c = callback
            receiver
        }
        27 -> {
            // Same tagged loop as kind 0, with id 1 as the int and id 2 as the string.
            val end = f.h0(parcel)
            var intField1 = 0
            var stringField2: String? = null
            while (parcel.dataPosition() < end) {
                val header = parcel.readInt()
                when (header and 0xffff) {
                    1 -> intField1 = f.Q(parcel, header)
                    2 -> stringField2 = f.p(parcel, header)
                    else -> f.e0(parcel, header)
                }
            }
            f.v(parcel, end)
            Scope(intField1, stringField2)
        }
        28 -> {
            val end = f.h0(parcel)
            var result: ConnectionResult? = null
            var intField1 = 0
            var intent: PendingIntent? = null
            var stringField2: String? = null
            while (parcel.dataPosition() < end) {
                val header = parcel.readInt()
                when (header and 0xffff) {
                    1 -> intField1 = f.Q(parcel, header)
                    2 -> stringField2 = f.p(parcel, header)
                    // Nested parcelables are read with their own CREATOR; if id 3 or 4 is absent,
                    // the Status gets null for it.
                    3 -> intent = f.o(parcel, header, PendingIntent.CREATOR) as PendingIntent?
                    4 -> result = f.o(parcel, header, ConnectionResult.CREATOR) as ConnectionResult?
                    else -> f.e0(parcel, header)
                }
            }
            f.v(parcel, end)
            Status(intField1, stringField2, intent, result)
        }
        else -> {
            // Ids 1, 3 and 4 fill ints and id 2 fills the Uri; any field left unset stays 0 or
            // null.
            val end = f.h0(parcel)
            var intField1 = 0
            var uri: Uri? = null
            var intField3 = 0
            var intField4 = 0
            while (parcel.dataPosition() < end) {
                val header = parcel.readInt()
                when (header and 0xffff) {
                    1 -> intField1 = f.Q(parcel, header)
                    2 -> uri = f.o(parcel, header, Uri.CREATOR) as Uri?
                    3 -> intField3 = f.Q(parcel, header)
                    4 -> intField4 = f.Q(parcel, header)
                    else -> f.e0(parcel, header)
                }
            }
            f.v(parcel, end)
            WebImage(intField1, uri, intField3, intField4)
        }
    }

    /**
     * Each kind returns an array of the same type createFromParcel builds for it. The unchecked
     * cast to Array<Any?> only widens the static element type, and the runtime array keeps its own
     * type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        0 -> arrayOfNulls<WakeLockEvent>(size)
        1 -> arrayOfNulls<PrivateCommand>(size)
        2 -> arrayOfNulls<SpliceInsertCommand>(size)
        3 -> arrayOfNulls<SpliceNullCommand>(size)
        4 -> arrayOfNulls<SpliceScheduleCommand>(size)
        5 -> arrayOfNulls<TimeSignalCommand>(size)
        6 -> arrayOfNulls<VorbisComment>(size)
        7 -> arrayOfNulls<MediaBrowserCompat.MediaItem>(size)
        8 -> arrayOfNulls<MediaDescriptionCompat>(size)
        9 -> arrayOfNulls<MediaMetadataCompat>(size)
        10 -> arrayOfNulls<RatingCompat>(size)
        11 -> arrayOfNulls<ActivityResult>(size)
        12 -> arrayOfNulls<IntentSenderRequest>(size)
        13 -> arrayOfNulls<ObservableBoolean>(size)
        14 -> arrayOfNulls<ObservableByte>(size)
        15 -> arrayOfNulls<ObservableChar>(size)
        16 -> arrayOfNulls<ObservableDouble>(size)
        17 -> arrayOfNulls<ObservableFloat>(size)
        18 -> arrayOfNulls<ObservableInt>(size)
        19 -> arrayOfNulls<ObservableLong>(size)
        20 -> arrayOfNulls<ObservableShort>(size)
        21 -> arrayOfNulls<DrmInitData>(size)
        22 -> arrayOfNulls<Metadata>(size)
        23 -> arrayOfNulls<StreamKey>(size)
        24 -> arrayOfNulls<HlsTrackMetadataEntry>(size)
        25 -> arrayOfNulls<NavBackStackEntryState>(size)
        26 -> arrayOfNulls<ResultReceiver>(size)
        27 -> arrayOfNulls<Scope>(size)
        28 -> arrayOfNulls<Status>(size)
        else -> arrayOfNulls<WebImage>(size)
    } as Array<Any?>
}
