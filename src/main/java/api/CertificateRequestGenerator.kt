package api

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.google.android.play.core.appupdate.l_2
import keystore.KeyStoreConfig
import org.spongycastle.operator.OperatorCreationException
import org.spongycastle.operator.RuntimeOperatorException
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.SignatureException
import java.util.ArrayList
import java.util.Hashtable
import java.util.Vector
import m6.G_2
import m6.M_2
import m6.O_2
import m6.S
import m6.T
import m6.i_2
import m6.n_2
import m6.o_2

/**
 * Builds a PKCS#10 certification request whose key pair stays inside the Android keystore, then
 * emits it through the given emitter.
 */
class CertificateRequestGenerator(
    @JvmField val context: Context,
    @JvmField val commonName: String,
    @JvmField val emailAddress: String
) {
    /**
     * Country and organization are fixed; only the common name and email address come from the
     * caller.
     */
    @JvmField val country: String = "SE"
    @JvmField val organization: String = "Client-Example"

    /**
     * Emits exactly one request and then completes; any failure is thrown to the caller instead of
     * being emitted as an error.
     */
    fun generateCertificateRequest(emitter: k5.d<E6.a_2>) {
        /***********************************************************
         * Creating a Subject                                      *
         ***********************************************************/
        val subject = arrayOf<Any>(commonName, country, emailAddress, organization)

        /***********************************************************
         * Creating Keys                                           *
         ***********************************************************/
        val keyPairGenerator: KeyPairGenerator =
            KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
        // The key is limited to signing with PKCS#1 padding and these digests, so the SHA-256 with
        // RSA signature chosen below has to stay within this list.
        keyPairGenerator.initialize(
            KeyGenParameterSpec.Builder(
                KeyStoreConfig.KEY_ALIAS, KeyProperties.PURPOSE_SIGN
            )
                .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                .setDigests(
                    KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384,
                    KeyProperties.DIGEST_SHA512
                )
                .build()
        )
        // Creating the pair under KEY_ALIAS replaces any key already stored under that alias.
        val keyPair = keyPairGenerator.generateKeyPair()
        // The order of the subject array must match the four placeholders: CN, C, emailAddress, O.
        val subjectName = String.format("CN=%s, C=%s, emailAddress=%s, O=%s", *subject)
        D6.b_2.b
        val jcaHelper = x4.d(1)
        val operatorHelper = D6.b_2()
        operatorHelper.a = jcaHelper
        C6.a_2.a
        val signatureAlgorithm = com.bumptech.glide.g.s("SHA256WithRSAEncryption")

        // Resolve the signature algorithm identifier and its parameters
        val signatureOid = C6.a_2.a[signatureAlgorithm] as i_2?
        if (signatureOid == null) {
            // This is thrown when the algorithm name has no entry in the lookup table.
            throw IllegalArgumentException("Unknown signature type requested: " + signatureAlgorithm)
        }
        val algorithmIdentifier: y6.a_2
        // Algorithms in this set are encoded with no parameters; the rest take parameters from the
        // table, or the default parameters value when the table has none.
        if (C6.a_2.b.contains(signatureOid)) {
            algorithmIdentifier = y6.a_2(signatureOid)
        } else {
            val parameters = C6.a_2.c
            if (parameters.containsKey(signatureAlgorithm)) {
                algorithmIdentifier = y6.a_2(signatureOid, parameters[signatureAlgorithm] as m6.c_2?)
            } else {
                algorithmIdentifier = y6.a_2(signatureOid, M_2.a)
            }
        }
        if (C6.a_2.d_2.contains(signatureOid)) {
            u6.d.a
        }
        if (algorithmIdentifier.g() == u6.d.g) {
            (algorithmIdentifier.b as u6.e_2).javaClass
        } else {
            C6.a_2.e[signatureOid]
        }
        val privateKey = keyPair.private
        val signer: D6.a_2
        try {
            val signature = operatorHelper.a(algorithmIdentifier)
            // The private key never leaves the keystore; signing happens through this Signature
            // object.
            signature.initSign(privateKey)
            signer = D6.a_2()
            signer.s = signature
        } catch (e: GeneralSecurityException) {
            // Creation failures are wrapped so callers only need to handle one exception type.
            throw OperatorCreationException("cannot create signer: " + e.message, e)
        }

        // Parse the subject string into relative distinguished names
        w6.c_2.e
        val style: x6.a_2 = w6.c_2.e
        style.javaClass
        val tokenizer = x6.b_2(subjectName, ',')
        val nameBuilder = l_2(19)
        nameBuilder.y = Vector<Any?>()
        nameBuilder.s = style
        // Each comma-separated token becomes one relative distinguished name; a '+' after the
        // first character joins several type=value pairs into a single name.
        while (tokenizer.a()) {
            val token = tokenizer.b()
            if (token.indexOf('+') > 0) {
                val multiTokenizer = x6.b_2(token, '+')
                val firstPart = multiTokenizer.b()
                val firstTokenizer = x6.b_2(firstPart, '=')
                val firstType = firstTokenizer.b()
                // A part with no '=' leaves no value to read, so the request is rejected.
                if (!firstTokenizer.a()) {
                    throw IllegalArgumentException("badly formatted directory string")
                }
                val firstValue = firstTokenizer.b()
                val firstOid = style.x(firstType.trim { it <= ' ' })
                if (multiTokenizer.a()) {
                    val oids = Vector<Any?>()
                    val values = Vector<Any?>()
                    oids.addElement(firstOid)
                    values.addElement(f6.l_2.J(firstValue))
                    while (multiTokenizer.a()) {
                        val part = multiTokenizer.b()
                        val partTokenizer = x6.b_2(part, '=')
                        val partType = partTokenizer.b()
                        if (!partTokenizer.a()) {
                            throw IllegalArgumentException("badly formatted directory string")
                        }
                        val partValue = partTokenizer.b()
                        oids.addElement(style.x(partType.trim { it <= ' ' }))
                        values.addElement(f6.l_2.J(partValue))
                    }
                    val size = oids.size
                    val oidArray = arrayOfNulls<i_2>(size)
                    for (index in 0 until size) {
                        oidArray[index] = oids.elementAt(index) as i_2?
                    }
                    val valuesSize = values.size
                    val valueArray = arrayOfNulls<String>(valuesSize)
                    for (index in 0 until valuesSize) {
                        valueArray[index] = values.elementAt(index) as String?
                    }
                    val encodedValues = arrayOfNulls<m6.c_2>(valuesSize)
                    for (index in 0 until valuesSize) {
                        val oid = oidArray[index]
                        val value = valueArray[index]
                        (nameBuilder.s as f6.d).javaClass
                        encodedValues[index] = f6.d.t(oid, value)
                    }
                    val attributes = arrayOfNulls<w6.a_2>(size)
                    for (index in 0 until size) {
                        val oid = oidArray[index]
                        val encodedValue = encodedValues[index]
                        val attribute = w6.a_2()
                        attribute.a = oid
                        attribute.b = encodedValue
                        attributes[index] = attribute
                    }
                    @Suppress("UNCHECKED_CAST")
                    val rdns = nameBuilder.y as Vector<Any?>
                    val rdn = w6.b_2()
                    // The attribute set is built unsorted, then sorted by o() before the name is
                    // stored.
                    val attributeSet = T(false)
                    attributeSet.a = Vector<Any?>()
                    attributeSet.b = false
                    for (index in 0 until size) {
                        attributeSet.a.addElement(attributes[index])
                    }
                    attributeSet.o()
                    attributeSet.d = -1
                    rdn.a = attributeSet
                    rdns.addElement(rdn)
                    continue
                }
                nameBuilder.g(firstOid, f6.l_2.J(firstValue))
                continue
            }
            val pairTokenizer = x6.b_2(token, '=')
            val type = pairTokenizer.b()
            if (!pairTokenizer.a()) {
                throw IllegalArgumentException("badly formatted directory string")
            }
            val value = pairTokenizer.b()
            nameBuilder.g(style.x(type.trim { it <= ' ' }), f6.l_2.J(value))
        }
        @Suppress("UNCHECKED_CAST")
        val rdnVector = nameBuilder.y as Vector<Any?>
        val rdnCount = rdnVector.size
        val rdnArray = arrayOfNulls<w6.b_2>(rdnCount)
        for (index in 0 until rdnCount) {
            rdnArray[index] = rdnVector.elementAt(index) as w6.b_2?
        }
        w6.c_2.e
        val length = rdnArray.size
        val rdnCopy = arrayOfNulls<w6.b_2>(length)
        // The name gets its own copy of the array, so later changes to rdnArray do not reach it.
        System.arraycopy(rdnArray, 0, rdnCopy, 0, length)

        // Create certification request info
        val x500name = w6.c_2(style, rdnCopy)
        x500name.c = style

        // Decode the encoded public key into its key info structure
        val encoded: Any? = keyPair.public.encoded
        var pubInfo: y6.d? = null
        if (encoded is y6.d) {
            pubInfo = encoded
        }
        else {
            if (encoded != null) {
                val sequence = n_2.n(encoded)
                pubInfo = y6.d()
                // SubjectPublicKeyInfo must hold exactly two elements, the algorithm identifier
                // and the key bit string.
                if (sequence.q() != 2) {
                    throw IllegalArgumentException("Bad sequence size: " + sequence.q())
                }
                val elements = sequence.p()
                pubInfo.a = y6.a_2.h(elements.nextElement())
                val keyData = elements.nextElement()
                if (keyData != null && keyData !is G_2) {
                    throw IllegalArgumentException("illegal object in getInstance: " + keyData.javaClass.name)
                }
                pubInfo.b = keyData as G_2?
            }
        }

        // Add one critical extension, carried in an extension-request attribute
        val requestAttributes = ArrayList<Any?>()
        val extensionTable = Hashtable<Any, Any>()
        val extensionOrder = Vector<Any>()
        val extensionOid = y6.b_2.d
        val extensionFlag = m6.a_2.e
        val extensionValueVector = Z0.c_2(27)
        extensionValueVector.y(extensionFlag)
        val extensionValue = S(0, extensionValueVector).f()
        // A duplicate extension OID is rejected, so each extension appears only once.
        if (extensionTable.containsKey(extensionOid)) {
            throw IllegalArgumentException("extension " + extensionOid + " already added")
        }
        extensionOrder.addElement(extensionOid)
        val extensionOctets = O_2(extensionValue)
        val extension = y6.b_2()
        extension.a = extensionOid
        // The extension is marked critical, so a verifier that does not recognise it must reject
        // it.
        extension.b = true
        extension.c = extensionOctets
        extensionTable.put(extensionOid, extension)
        val extensionRequestOid = u6.d.t
        val extensionCount = extensionOrder.size
        val extensionArray = arrayOfNulls<y6.b_2>(extensionCount)
        var position = 0
        // Copies the extensions in the order they were added, because the hashtable itself keeps
        // no order.
        while (position != extensionOrder.size) {
            extensionArray[position] = extensionTable[extensionOrder.elementAt(position)] as y6.b_2?
            position++
        }
        val extensions = y6.c_2()
        extensions.a = Hashtable<Any?, Any?>()
        extensions.b = Vector<Any?>()
        for (index in 0 until extensionCount) {
            val entry = extensionArray[index]!!
            extensions.b.addElement(entry.a)
            extensions.a.put(entry.a, entry)
        }
        val extensionSet = T(extensions)
        val extensionAttribute = u6.a_2()
        extensionAttribute.a = extensionRequestOid
        extensionAttribute.b = extensionSet
        requestAttributes.add(extensionAttribute)
        val certificationRequestInfo: u6.c_2
        // With no attributes, an empty set is still needed, because the request info always
        // carries an attribute set.
        if (requestAttributes.isEmpty()) {
            val emptySet = T(0)
            certificationRequestInfo = u6.c_2(x500name, pubInfo, emptySet)
        } else {
            val attributeVector = Z0.c_2(27)
            for (item in requestAttributes) {
                val attribute: u6.a_2?
                if (item != null && item !is u6.a_2) {
                    // Raw sequences are turned into attributes by reading the OID at index 0 and
                    // the value set at index 1.
                    if (item !is n_2) {
                        throw IllegalArgumentException("unknown object in factory: " + item.javaClass.name)
                    }
                    attribute = u6.a_2()
                    attribute.a = item.o(0) as i_2
                    attribute.b = item.o(1) as o_2
                } else {
                    attribute = item as u6.a_2?
                }
                attributeVector.y(attribute)
            }
            val attributeSet = T(attributeVector, true, 0)
            attributeSet.d = -1
            certificationRequestInfo = u6.c_2(x500name, pubInfo, attributeSet)
        }

        // Sign the request and generate CSR
        val csr: E6.a_2
        try {
            // The signature covers the encoded request info; changing it after this point makes
            // the signature invalid.
            signer.write(certificationRequestInfo.f())
            signer.close()
            val signature: ByteArray
            try {
                signature = (signer.s as Signature).sign()
            } catch (e: SignatureException) {
                throw RuntimeOperatorException("exception obtaining signature: " + e.message, e)
            }
            // The signature is stored as a bit string with 0 unused bits.
            val signatureBits = G_2(signature, 0)
            val certificationRequest = u6.b_2()
            certificationRequest.a = certificationRequestInfo
            certificationRequest.b = algorithmIdentifier
            certificationRequest.c = signatureBits
            csr = E6.a_2()
            csr.a = certificationRequest
        } catch (e: IOException) {
            // The cause is not attached, so the original IOException is lost.
            throw IllegalStateException("cannot produce certification request signature")
        }
        // onNext is followed right away by onComplete, so subscribers get a single value.
        emitter.onNext(csr)
        emitter.onComplete()
    }
}
