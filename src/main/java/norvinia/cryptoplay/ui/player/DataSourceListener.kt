package norvinia.cryptoplay.ui.player

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import playback.PlaybackInfo as RequestFactory

/**
 * Only onTransferStart acts: it stores the spec's URI string in RequestFactory.dataUrl, replacing
 * the previous one. The other callbacks are no-ops.
 */
class DataSourceListener : TransferListener {
    override fun onTransferStart(
        source: DataSource,
        dataSpec: DataSpec,
        isNetwork: Boolean
    ) {
        val streamingUrl1 = dataSpec.uri.toString()
        RequestFactory.dataUrl = streamingUrl1
    }

    override fun onBytesTransferred(
        source: DataSource,
        dataSpec: DataSpec,
        isNetwork: Boolean,
        bytesRead: Int
    ) {
    }

    override fun onTransferInitializing(
        source: DataSource,
        dataSpec: DataSpec,
        isNetwork: Boolean
    ) {
    }

    override fun onTransferEnd(
        source: DataSource,
        dataSpec: DataSpec,
        isNetwork: Boolean
    ) {
    }
}
