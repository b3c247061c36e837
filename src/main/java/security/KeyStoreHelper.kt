/*
 * Generates the RSA key pair under the key alias in the Android keystore, usable only for
 * decryption with PKCS#1 padding and SHA-256 or SHA-512 digests.
 */
package security

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import keys.KeyAliases
import java.security.KeyPairGenerator
import java.security.KeyStore

/** Creates the RSA pair under [KeyAliases.keyAlias] that wraps the certificate's AES key. */
object KeyStoreHelper {
    fun createKey(keyStore: KeyStore) {
        val spec = KeyGenParameterSpec.Builder(KeyAliases.keyAlias, KeyProperties.PURPOSE_DECRYPT)
            .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1).build()
        try {
            KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore").apply {
                initialize(spec)
                generateKeyPair()
            }
        } catch (exception: Exception) {
            // A failed generation deletes whatever entry the alias holds before rethrowing, so a
            // later call does not find a partial or old key there.
            keyStore.deleteEntry(KeyAliases.keyAlias)
            throw exception
        }
    }
}
