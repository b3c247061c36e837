package norvinia.cryptoplay.ui.player

import android.net.Uri
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.ResolvingDataSource

/**
 * Both branches rebuild the incoming spec with all its fields and leave the URI unchanged.
 * A branch that rewrites the URI only needs a different newUri.
 */
class ActivityCallback(activity: PlayerActivity, kind: Int) : ResolvingDataSource.Resolver {
    val kind: Int = kind
    val activity: PlayerActivity = activity

    override fun resolveDataSpec(dataSpec: DataSpec): DataSpec {
        when (kind) {
            0 -> {
                val newUri: Uri = dataSpec.uri
                return dataSpec.buildUpon().setUri(newUri).build()
            }
            else -> {
                val newUri: Uri = dataSpec.uri
                return dataSpec.buildUpon().setUri(newUri).build()
            }
        }
    }

}
