/*
 * Builds a PKCS#10 certificate signing request for a given common name and email address and hands
 * it to an RxJava emitter. generateCertificateRequest creates a fresh RSA key pair inside the
 * Android keystore under KeyAliases.signAlias and builds a subject name that adds fixed country
 * and organization values. It also requests a critical basicConstraints extension. It then signs
 * the encoded request info with the keystore private key using SHA-256 with RSA, emits the single
 * resulting request and completes the stream.
 */
package api

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import io.reactivex.ObservableEmitter
import keys.KeyAliases
import org.spongycastle.asn1.ASN1Boolean
import org.spongycastle.asn1.ASN1EncodableVector
import org.spongycastle.asn1.DERBitString
import org.spongycastle.asn1.DERSequence
import org.spongycastle.asn1.DERSet
import org.spongycastle.asn1.DERUTF8String
import org.spongycastle.asn1.pkcs.Attribute
import org.spongycastle.asn1.pkcs.CertificationRequest
import org.spongycastle.asn1.pkcs.CertificationRequestInfo
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.spongycastle.asn1.x500.X500Name
import org.spongycastle.asn1.x500.style.BCStyle
import org.spongycastle.asn1.x500.style.IETFUtils
import org.spongycastle.asn1.x509.AlgorithmIdentifier
import org.spongycastle.asn1.x509.Extension
import org.spongycastle.asn1.x509.ExtensionsGenerator
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo
import org.spongycastle.operator.ContentSigner
import org.spongycastle.operator.DefaultSignatureAlgorithmIdentifierFinder
import org.spongycastle.operator.OperatorCreationException
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder
import org.spongycastle.pkcs.PKCS10CertificationRequest
import org.spongycastle.util.Strings
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyPairGenerator
import java.util.ArrayList

class CertificateRequestGenerator(
    @JvmField val context: Context,
    @JvmField val commonName: String,
    @JvmField val emailAddress: String
) {
    /**
     * Fixed values that go into the subject unescaped, unlike commonName and emailAddress, which
     * pass through escapeRdnValue first.
     */
    @JvmField val country: String = "SE"
    @JvmField val organization: String = "Client-Example"

    fun generateCertificateRequest(emitter: ObservableEmitter<PKCS10CertificationRequest>) {
        /***********************************************************
         * Creating a Subject                                      *
         ***********************************************************/
        val subject = arrayOf<Any>(escapeRdnValue(commonName), country, escapeRdnValue(emailAddress), organization)

        /***********************************************************
         * Creating Keys                                           *
         ***********************************************************/
        val keyPairGenerator: KeyPairGenerator =
            KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
        // The key may only be used with RSA PKCS#1 padding and the SHA-256, SHA-384 or SHA-512
        // digests. The SHA256WithRSAEncryption signer below needs both PKCS#1 padding and SHA-256,
        // so removing either makes signing fail.
        keyPairGenerator.initialize(
            KeyGenParameterSpec.Builder(
                KeyAliases.signAlias, KeyProperties.PURPOSE_SIGN
            )
                .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                .setDigests(
                    KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384,
                    KeyProperties.DIGEST_SHA512
                )
                .build()
        )
        // The private key stays inside the Android keystore and cannot be exported; only the
        // public half leaves it, inside the request.
        val keyPair = keyPairGenerator.generateKeyPair()
        // The subject array's order must match the placeholders CN, C, emailAddress, O. For
        // example, commonName "Doe, Jane" arrives already escaped as "Doe\, Jane", so the comma
        // stays inside CN instead of starting a new name component.
        val subjectName = String.format("CN=%s, C=%s, emailAddress=%s, O=%s", *subject)
        // The same upper-cased name feeds both the identifier lookup and the signer builder, so
        // the algorithm recorded in the request matches the one that actually signs it.
        val signatureAlgorithm = Strings.toUpperCase("SHA256WithRSAEncryption")

        // Resolve the signature algorithm identifier and its parameters; a name with no entry in
        // the lookup table throws IllegalArgumentException ("Unknown signature type requested").
        val algorithmIdentifier: AlgorithmIdentifier = DefaultSignatureAlgorithmIdentifierFinder().find(signatureAlgorithm)
        val privateKey = keyPair.private
        val signer: ContentSigner
        try {
            // Any GeneralSecurityException is rethrown as OperatorCreationException, keeping the
            // original as its cause.
            signer = JcaContentSignerBuilder(signatureAlgorithm).build(privateKey)
        } catch (e: GeneralSecurityException) {
            throw OperatorCreationException("cannot create signer: " + e.message, e)
        }

        // Parse the subject string into relative distinguished names
        val style = BCStyle.INSTANCE
        // Create certification request info
        val x500name = X500Name(style, subjectName)

        // Decode the encoded public key into its key info structure
        val pubInfo = SubjectPublicKeyInfo.getInstance(keyPair.public.encoded)

        // Add one critical extension, carried in an extension-request attribute
        val requestAttributes = ArrayList<Any?>()
        val extensionOid = Extension.basicConstraints
        val extensionFlag = ASN1Boolean.TRUE
        val extensionValueVector = ASN1EncodableVector()
        extensionValueVector.add(extensionFlag)
        val extensions = ExtensionsGenerator()
        // basicConstraints is marked critical with the value SEQUENCE { TRUE }, that is cA set to
        // true with no path length, which is DER-encoded as 30 03 01 01 FF.
        extensions.addExtension(extensionOid, true, DERSequence(extensionValueVector))
        val extensionAttribute = Attribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, DERSet(extensions.generate()))
        requestAttributes.add(extensionAttribute)
        val certificationRequestInfo: CertificationRequestInfo
        // requestAttributes always holds the one attribute added just above, so the else branch
        // runs; the empty branch would produce an empty attribute set.
        if (requestAttributes.isEmpty()) {
            certificationRequestInfo = CertificationRequestInfo(x500name, pubInfo, DERSet())
        } else {
            val attributeVector = ASN1EncodableVector()
            for (item in requestAttributes) {
                attributeVector.add(Attribute.getInstance(item))
            }
            certificationRequestInfo = CertificationRequestInfo(x500name, pubInfo, DERSet(attributeVector))
        }

        // Sign the request and generate CSR
        val csr: PKCS10CertificationRequest
        try {
            // The signer hashes and signs exactly the DER encoding of the request info, and the
            // stream must be closed before the signature is read.
            signer.outputStream.write(certificationRequestInfo.encoded)
            signer.outputStream.close()
            val signature: ByteArray = signer.signature
            // Zero unused bits, since an RSA signature is a whole number of bytes.
            val signatureBits = DERBitString(signature, 0)
            csr = PKCS10CertificationRequest(CertificationRequest(certificationRequestInfo, algorithmIdentifier, signatureBits))
        } catch (e: IOException) {
            // An IOException while signing is rethrown as an unchecked IllegalStateException.
            throw IllegalStateException("cannot produce certification request signature")
        }
        // Emits exactly one request, then completes. Exceptions thrown above go to the caller of
        // this method rather than to emitter.onError.
        emitter.onNext(csr)
        emitter.onComplete()
    }

    /**
     * IETFUtils.valueToString backslash-escapes characters that have meaning in a
     * distinguished-name string, such as commas, plus signs and quotes, so "a,b" becomes "a\,b".
     */
    private fun escapeRdnValue(value: String): String = IETFUtils.valueToString(DERUTF8String(value))
}
