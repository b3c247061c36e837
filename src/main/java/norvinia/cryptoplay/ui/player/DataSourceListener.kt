package norvinia.cryptoplay.ui.player

import m0.f
import m0.i_2
import m0.t_2
import session.RequestFactory

/**
 * Only a() acts: it stores the spec's URI string in RequestFactory.dataUrl, replacing the previous
 * one. The other callbacks are no-ops.
 */
class DataSourceListener : t_2 {
    override fun a(
        source: f,
        dataSpec: i_2
    ) {
        val streamingUrl1 = dataSpec.a.toString()
        RequestFactory.dataUrl = streamingUrl1
    }

    override fun b(
        source: f,
        dataSpec: i_2,
        isNetwork: Boolean,
        bytesRead: Int
    ) {
    }

    override fun c(
        source: f,
        dataSpec: i_2,
        isNetwork: Boolean
    ) {
    }

    override fun d(
        source: f,
        dataSpec: i_2,
        isNetwork: Boolean
    ) {
    }
}
