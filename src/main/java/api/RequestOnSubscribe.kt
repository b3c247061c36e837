/*
 * An ObservableOnSubscribe that builds a fresh certificate request generator for each
 * subscription.
 */
package api

import android.content.Context
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import org.spongycastle.pkcs.PKCS10CertificationRequest

/** Builds the certificate request for [commonName] and [email] when subscribed. */
class RequestOnSubscribe(
    private val context: Context,
    private val commonName: String?,
    private val email: String?
) : ObservableOnSubscribe<PKCS10CertificationRequest> {
    override fun subscribe(emitter: ObservableEmitter<PKCS10CertificationRequest>) {
        // A null name or email becomes an empty string. The emitter is handed on, so subscribers
        // receive results and errors only through the generator.
        CertificateRequestGenerator(context, commonName ?: "", email ?: "").generateCertificateRequest(emitter)
    }
}
