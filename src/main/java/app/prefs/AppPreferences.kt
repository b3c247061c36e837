/*
 * Keeps the app's settings in one private SharedPreferences file, one fixed string key per
 * setting, with each setter opening its own editor and committing through apply(). Plain values
 * (strings, ints, longs, booleans) come back with a fixed default when absent. The UI settings,
 * modules and languages responses are stored as Gson JSON and parsed back, falling back to an
 * empty JSON object when nothing is stored. The certificate takes its own path: setCertificate
 * encrypts it with a fresh AES-GCM key and wraps that key with the RSA public key under
 * KeyAliases.KEY_ALIAS in the Android Keystore. getDecryptedCertificate reverses those steps with
 * the matching private key, so the two certificate entries must be written and read as a pair.
 */
package app.prefs

import prefs.PreferencesHelper
import keys.KeyAliases
import crypto.WrappedKeyPair

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyProperties

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.Languages
import norvinia.cryptoplay.data.network.model.ModulesResponse
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.utility.Qoe

import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The context is kept as a property because getChromecastAppId reads its default from the app's
 * string resources.
 */
class AppPreferences(val context: Context, prefFileName: String) : PreferencesHelper {

    /**
     * MODE_PRIVATE limits the file to this app, and every getter and setter below goes through
     * this single instance, so all settings share one file named by prefFileName.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE)

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a
     * getAppUrl call right after this sees the new value; a null url stores null.
     */
    override fun setAppUrl(url: String?) {
        val prefsEditor = preferences.edit()
        prefsEditor.putString("PREF_APP_URL", url)
        prefsEditor.apply()
    }

    /**
     * The default is an empty string, so the !! only throws if a null was stored through
     * setLanguage(null).
     */
    override fun getLanguage(): String {
        return preferences.getString("PREF_LANGUAGE", "")!!
    }

    override fun setLanguage(language: String?) {
        val prefsEditor = preferences.edit()
        prefsEditor.putString("PREF_LANGUAGE", language)
        prefsEditor.apply()
    }

    override fun getAppUrl(): String? {
        return preferences.getString("PREF_APP_URL", null)
    }

    /**
     * The version string is a constant in code, so this call records the build that runs it rather
     * than a value passed in.
     */
    override fun storeAppVersion() {
        val prefsEditor = preferences.edit()
        prefsEditor.putString("PREF_APP_VERSION", "1.4.4-Client-133")
        prefsEditor.apply()
    }

    /**
     * Returns an empty string when storeAppVersion has never run.
     */
    override fun getAppVersion(): String {
        return preferences.getString("PREF_APP_VERSION", "") ?: ""
    }

    /**
     * The response is written as its Gson JSON form.
     */
    override fun setUiSettings(response: UiResponse?) {
        val gson: Gson = GsonBuilder().create()
        val value: String = gson.toJson(response)
        val prefsEditor = preferences.edit()
        prefsEditor.putString("PREF_UI_SETTINGS", value)
        prefsEditor.apply()
    }

    /**
     * Nothing stored yields the empty-string default, which is parsed as "{}", so the caller gets
     * a UiResponse with Gson's default field values rather than a failure.
     */
    override fun getUiSettings(): UiResponse {
        var t: UiResponse
        val g: String? = preferences?.getString("PREF_UI_SETTINGS", "")
        if (g == "") {
            val gson: Gson = GsonBuilder().create()
            UiResponse()
            t = gson.fromJson<UiResponse>("{}", UiResponse::class.java)
        } else {
            val gson: Gson = GsonBuilder().create()
            t = gson.fromJson<UiResponse>(g, UiResponse::class.java)
        }
        return t
    }

    /**
     * Gets its result by reading the two Base64 entries written by setCertificate, unwrapping the
     * AES key with the Keystore private key, and decrypting the AES-GCM payload. It returns an
     * empty string when nothing is stored, when the alias has no private-key entry, or when any of
     * the listed exceptions is thrown.
     */
    override fun getDecryptedCertificate(): String? {
        // bail early on no data
        val crtData: String = preferences.getString("PREF_CERTIFICATE_DATA", "")!!
        // An empty data entry means no certificate, including the case where setCertificate stored
        // empty strings after a failed encryption.
        val keyData: String = preferences.getString("PREF_CERTIFICATE_KEY", "")!!

        var certificate = ""
        if (crtData.isNotEmpty())
        {
            try
            {
                // The data bytes are laid out as a 12-byte GCM IV followed by ciphertext and tag,
                // the same order in which setCertificate joins them.
                val encryptedData: ByteArray = android.util.Base64.decode(crtData, android.util.Base64.NO_WRAP)
                val wrappedKey: ByteArray = android.util.Base64.decode(keyData, android.util.Base64.NO_WRAP)

                val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
                // The Android Keystore has to be loaded, with a null parameter, before any entry
                // can be read.
                keyStore.load(null)
                // The safe cast yields null when the alias is missing or holds something other
                // than a private-key entry, and the let block then skips decryption, leaving the
                // empty result.
                val entry =
                    keyStore.getEntry(KeyAliases.KEY_ALIAS, null) as? KeyStore.PrivateKeyEntry
                entry?.privateKey?.let { key ->
                    val rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                    rsaCipher.init(Cipher.DECRYPT_MODE, key)

                    // PKCS#1 RSA decryption recovers the raw AES key bytes that setCertificate
                    // wrapped with the matching public key.
                    val aesKeyBytes = rsaCipher.doFinal(wrappedKey)
                    val secretKey = SecretKeySpec(aesKeyBytes, "AES")

                    val aesCipher = Cipher.getInstance("AES/GCM/NoPadding")
                    // Uses a 128-bit tag length and the first 12 bytes as the IV; for example, a
                    // 60-byte payload gives a 12-byte IV and 48 bytes of ciphertext plus tag.
                    aesCipher.init(
                        Cipher.DECRYPT_MODE,
                        secretKey,
                        GCMParameterSpec(128, encryptedData.slice(0..11).toByteArray())
                    )

                    // The decrypted bytes are themselves Base64 text, because setCertificate
                    // encodes the certificate before encrypting it, so a second decode recovers
                    // the original bytes.
                    val deData = android.util.Base64.decode(aesCipher.doFinal(encryptedData.slice(12 until encryptedData.size).toByteArray()), android.util.Base64.NO_WRAP)
                    certificate = String(deData)
                }
            } catch (_: KeyStoreException) { }
            catch (_: NoSuchAlgorithmException) { }
            catch (_: CertificateException) { }
            catch (_: IOException) { }
            catch (_: UnrecoverableEntryException) { }
            catch (_: InvalidKeyException){ }
            catch (_: NoSuchPaddingException){ }
            catch (_: IllegalBlockSizeException){ }
            catch (_: BadPaddingException){ }
        }
        // Stays empty unless every step above succeeded.
        return certificate
    }

    /**
     * Stores the certificate in encrypted form under two keys, data and wrapped key, always
     * overwriting both together in one editor, so the pair read by getDecryptedCertificate stays
     * matched.
     */
    override fun setCertificate(certificate: String) {
        val prefsEditor = preferences.edit()
        // An empty certificate clears both entries, which getDecryptedCertificate then reads as no
        // certificate.
        if (certificate.isEmpty()) {
            prefsEditor.putString("PREF_CERTIFICATE_DATA", "")
            prefsEditor.putString("PREF_CERTIFICATE_KEY", "")
        } else {
            // bail early on no data
            val bytesEncrypted: List<String> = mutableListOf<String>().apply {
                // The certificate bytes are Base64-encoded first; this encoded text, not the raw
                // bytes, is what gets encrypted.
                if (certificate.isNotEmpty()) {
                    val bytes: ByteArray = certificate.toByteArray()
                    val encodedValue: ByteArray = android.util.Base64.encode(bytes, android.util.Base64.NO_WRAP)

                    // Every outcome yields a WrappedKeyPair, with two empty arrays on failure, so
                    // the list below always gets exactly two entries.
                    val encryptedData: WrappedKeyPair = try {
                        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
                            this.load(null)
                        }
                        // Only the public key in the certificate is needed here, while decryption
                        // later needs the private key under the same alias.
                        val keyCertificate = keyStore.getCertificate(KeyAliases.KEY_ALIAS)
                        // A missing certificate for the alias falls through to the empty pair
                        // after the elvis operator.
                        keyCertificate?.run {
                            val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES)
                            // A new random 256-bit AES key is made on every save, so each stored
                            // value has its own key.
                            keyGen.init(256)
                            val secretKey = keyGen.generateKey()
                            val aesCipher = Cipher.getInstance("AES/GCM/NoPadding")
                            // No IV is supplied, so the cipher generates one at init; it is read
                            // back through aesCipher.iv.
                            aesCipher.init(Cipher.ENCRYPT_MODE, secretKey)
                            // The IV is prepended to the ciphertext so that the reader can take it
                            // from the first 12 bytes.
                            val encryptedBytes = aesCipher.iv.plus(aesCipher.doFinal(encodedValue))

                            // wrap the AES key with the certificate's public key
                            val rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                            rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey)

                            // Pairs the IV-prefixed ciphertext with the RSA-wrapped AES key bytes.
                            WrappedKeyPair(
                                encryptedData = encryptedBytes,
                                wrappedKey = rsaCipher.doFinal(secretKey.encoded)
                            )
                        } ?:
                        WrappedKeyPair(
                            encryptedData = byteArrayOf(),
                            wrappedKey = byteArrayOf()
                        )
                    } catch (_: NoSuchAlgorithmException) {
                        // Each caught exception yields the same empty pair, so a failed encryption
                        // is stored as two empty strings rather than propagating.
                        WrappedKeyPair(
                            encryptedData = byteArrayOf(),
                            wrappedKey = byteArrayOf()
                        )
                    } catch (_: InvalidKeyException) {
                        WrappedKeyPair(
                            encryptedData = byteArrayOf(),
                            wrappedKey = byteArrayOf()
                        )
                    } catch (_: NoSuchPaddingException) {
                        WrappedKeyPair(
                            encryptedData = byteArrayOf(),
                            wrappedKey = byteArrayOf()
                        )
                    } catch (_: IllegalBlockSizeException) {
                        WrappedKeyPair(
                            encryptedData = byteArrayOf(),
                            wrappedKey = byteArrayOf()
                        )
                    } catch (_: BadPaddingException) {
                        WrappedKeyPair(
                            encryptedData = byteArrayOf(),
                            wrappedKey = byteArrayOf()
                        )
                    } catch (_: KeyStoreException) {
                        WrappedKeyPair(
                            encryptedData = byteArrayOf(),
                            wrappedKey = byteArrayOf()
                        )
                    } catch (_: CertificateException) {
                        WrappedKeyPair(
                            encryptedData = byteArrayOf(),
                            wrappedKey = byteArrayOf()
                        )
                    } catch (_: IOException) {
                        WrappedKeyPair(
                            encryptedData = byteArrayOf(),
                            wrappedKey = byteArrayOf()
                        )
                    }

                    // Base64 of an empty array is an empty string, so after a failure both entries
                    // end up empty and read back as no certificate.
                    add(android.util.Base64.encodeToString(encryptedData.encryptedData, android.util.Base64.NO_WRAP))
                    add(android.util.Base64.encodeToString(encryptedData.wrappedKey, android.util.Base64.NO_WRAP))
                }
            }

            // Index 0 holds the encrypted data and index 1 the wrapped key, in the order they were
            // added above.
            prefsEditor.putString("PREF_CERTIFICATE_DATA", bytesEncrypted[0])
            prefsEditor.putString("PREF_CERTIFICATE_KEY", bytesEncrypted[1])
        }
        // One apply() commits both certificate keys together.
        prefsEditor.apply()
    }

    override fun setUserPcLevel(level: Int) {
        val prefsEditor = preferences.edit()
        prefsEditor.putInt("PREF_USER_PC_LEVEL", level)
        prefsEditor.apply()
    }

    /**
     * Returns 0 when no level has been stored.
     */
    override fun getUserPcLevel(): Int {
        return preferences.getInt("PREF_USER_PC_LEVEL", 0)
    }

    override fun setPcUnlockedToLevel(level: Int) {
        val prefsEditor = preferences.edit()
        prefsEditor.putInt("PREF_PC_UNLOCKED_TO_LEVEL", level)
        prefsEditor.apply()
    }

    /**
     * When no unlocked level is stored, the current user level is used, so the two read the same
     * until setPcUnlockedToLevel is called.
     */
    override fun getPcUnlockedToLevel(): Int {
        return preferences.getInt("PREF_PC_UNLOCKED_TO_LEVEL", getUserPcLevel())
    }

    override fun setKeyServer(server: String?) {
        val prefsEditor = preferences.edit()
        prefsEditor.putString("PREF_KEYSERVER", server)
        prefsEditor.apply()
    }

    override fun getKeyServer(): String {
        return preferences.getString("PREF_KEYSERVER", "")!!
    }

    override fun getChromecastAppId(): String {
        // The resource default covers a missing key, and the elvis covers a stored null, so a null
        // app id reads back as the resource value.
        return preferences.getString("PREF_CHROMECAST_APP_ID", context.resources.getString(R.string.chromecast_default_appid)) ?: context.getString(R.string.chromecast_default_appid)
    }

    override fun setChromecastAppId(appId: String?) {
        val prefsEditor = preferences.edit()
        prefsEditor.putString("PREF_CHROMECAST_APP_ID", appId)
        prefsEditor.apply()
    }

    override fun setAudioLanguage(language: String) {
        val prefsEditor = preferences.edit()
        prefsEditor.putString("PREF_AUDIO_LANGUAGE", language)
        prefsEditor.apply()
    }

    override fun getAudioLanguage(): String {
        // "_app_" is returned when no audio language has been stored; getAudioLastLanguage uses
        // the same default.
        return preferences.getString("PREF_AUDIO_LANGUAGE", "_app_")!!
    }

    override fun setAudioLastLanguage(language: String) {
        val prefsEditor = preferences.edit()
        prefsEditor.putString("PREF_AUDIO_LAST_LANGUAGE", language)
        prefsEditor.apply()
    }

    override fun getAudioLastLanguage(): String {
        return preferences.getString("PREF_AUDIO_LAST_LANGUAGE", "_app_")!!
    }

    override fun setSubtitleLanguage(language: String) {
        val prefsEditor = preferences.edit()
        prefsEditor.putString("PREF_SUBTILE_LANGUAGE", language)
        prefsEditor.apply()
    }

    override fun getSubtitleLanguage(): String {
        // "_off_" is returned when no subtitle language has been stored, and the last-language
        // getter below shares that default.
        return preferences.getString("PREF_SUBTILE_LANGUAGE", "_off_")!!
    }

    override fun setSubtitleLastLanguage(language: String) {
        val prefsEditor = preferences.edit()
        prefsEditor.putString("PREF_SUBTILE_LASTLANGUAGE", language)
        prefsEditor.apply()
    }

    override fun getSubtitleLastLanguage(): String {
        return preferences.getString("PREF_SUBTILE_LASTLANGUAGE", "_off_")!!
    }

    override fun setFavoritesOnly(favoritesOnly: Boolean) {
        val prefsEditor = preferences.edit()
        prefsEditor.putBoolean("PREF_FAV_ONLY", favoritesOnly)
        prefsEditor.apply()
    }

    override fun isFavoritesOnly(): Boolean {
        // Defaults to false when the flag was never set.
        return preferences.getBoolean("PREF_FAV_ONLY", false)
    }

    override fun setPcFilterIndex(index: Int) {
        val prefsEditor = preferences.edit()
        prefsEditor.putInt("PREF_PC_FILTER_IDX", index)
        prefsEditor.apply()
    }

    override fun getPcFilterIndex(): Int {
        return preferences.getInt("PREF_PC_FILTER_IDX", 0)
    }

    override fun setCertUuidIndex(index: String?) {
        val prefsEditor = preferences.edit()
        prefsEditor.putString("PREF_CERTUUID_IDX", index)
        prefsEditor.apply()
    }

    override fun getCertUuidIndex(): String? {
        // The empty default means the stored value normally comes back as a String; toString() is
        // applied to whatever getString returns.
        return preferences.getString("PREF_CERTUUID_IDX", "").toString()
    }

    /**
     * "epg_notset" is returned when no mode has been stored.
     */
    override fun getEpgMode(): String {
        return preferences.getString("PREF_EPG_MODE", "epg_notset")!!
    }

    override fun setEpgMode(mode: String?) {
        val prefsEditor = preferences.edit()
        prefsEditor.putString("PREF_EPG_MODE", mode)
        prefsEditor.apply()
    }

    override fun applyQoe(qoe: Qoe) {
        // the stored value is only compared, the result is not used
        preferences.getString("PREF_QOE_IDX", "") == ""
    }

    override fun saveQoe(qoe: Qoe) {
        val prefsEditor = preferences.edit()
        qoe.getJsonForSave()
        prefsEditor.apply()
    }

    override fun setModules(response: ModulesResponse?) {
        val gson: Gson = GsonBuilder().create()
        val value: String = gson.toJson(response)
        val prefsEditor = preferences.edit()
        prefsEditor.putString("PREF_MODULES", value)
        prefsEditor.apply()
    }

    /**
     * Same pattern as getUiSettings: when nothing is stored, "{}" is parsed, giving a
     * ModulesResponse with default fields.
     */
    override fun getModules(): ModulesResponse {
        var t: ModulesResponse
        val g: String? = preferences?.getString("PREF_MODULES", "")
        if (g == "") {
            val gson: Gson = GsonBuilder().create()
            ModulesResponse()
            t = gson.fromJson<ModulesResponse>("{}", ModulesResponse::class.java)
        } else {
            val gson: Gson = GsonBuilder().create()
            t = gson.fromJson<ModulesResponse>(g, ModulesResponse::class.java)
        }
        return t
    }

    override fun setLanguages(languages: Languages?) {
        val gson: Gson = GsonBuilder().create()
        val value: String = gson.toJson(languages)
        val prefsEditor = preferences.edit()
        prefsEditor.putString("PREF_LANGUAGES", value)
        prefsEditor.apply()
    }

    /**
     * Same pattern again for Languages, falling back to parsing "{}" when the key is empty or
     * absent.
     */
    override fun getLanguages(): Languages {
        var t: Languages
        val g: String? = preferences?.getString("PREF_LANGUAGES", "")
        if (g == "") {
            val gson: Gson = GsonBuilder().create()
            Languages()
            t = gson.fromJson<Languages>("{}", Languages::class.java)
        } else {
            val gson: Gson = GsonBuilder().create()
            t = gson.fromJson<Languages>(g, Languages::class.java)
        }
        return t
    }

    /**
     * The empty default keeps the !! from throwing unless a null was stored through setUsername.
     */
    override fun getUsername(): String {
        return preferences.getString("PREF_USERNAME", "")!!
    }

    override fun setUsername(username: String?) {
        val prefsEditor = preferences.edit()
        prefsEditor.putString("PREF_USERNAME", username)
        prefsEditor.apply()
    }

    override fun setPcUnlockedAt(time: Long) {
        val prefsEditor = preferences.edit()
        prefsEditor.putLong("PREF_PC_UNLOCKED_AT", time)
        prefsEditor.apply()
    }

    override fun setPcTimeoutDelay(delay: Long) {
        val prefsEditor = preferences.edit()
        prefsEditor.putLong("PREF_PC_TIMEOUT_DELAY", delay)
        prefsEditor.apply()
    }

    override fun getPcUnlockedAt(): Long {
        // Returns -1 when no unlock time has been stored.
        return preferences.getLong("PREF_PC_UNLOCKED_AT", -1)
    }

    override fun getPcTimeoutDelay(): Long {
        // Returns 900 when no timeout delay has been stored.
        return preferences.getLong("PREF_PC_TIMEOUT_DELAY", 900)
    }

    override fun setDefaultHeartbeatInterval(interval: Int) {
        val prefsEditor = preferences.edit()
        prefsEditor.putInt("PREF_DEFAULTHEARTBEATINTERVAL", interval)
        prefsEditor.apply()
    }

    override fun getDefaultHeartbeatInterval(): Int {
        // Returns 0 when setDefaultHeartbeatInterval has never been called.
        return preferences.getInt("PREF_DEFAULTHEARTBEATINTERVAL", 0)
    }
}
