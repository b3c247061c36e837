/*
 * Keeps the parameters that are sent with each request and passes three calls through to
 * ApiService with them. The setters store the app version, OS version, language codes and
 * certificate. The certificate is also kept as a ready-built form body. Callers need to run the
 * setters before getServerInfo or getUserInfo, or those calls send empty strings.
 * getServerDictionary sends only the device type and the billing URL.
 */
package norvinia.cryptoplay.data.retrofit

import api.ApiService
import timber.log.Timber
import androidx.annotation.Keep
import com.google.gson.JsonObject
import norvinia.cryptoplay.data.retrofit.data.ApiServerInfo
import norvinia.cryptoplay.data.retrofit.data.ApiUserInfo
import okhttp3.FormBody
import okhttp3.RequestBody
import retrofit2.Response

@Keep
class ApiHelperImpl(
    private val apiService: ApiService
) {
    /**
     * Fixed device type, sent with the server info and dictionary calls.
     */
    private val deviceType = 2
    private var certificate: String = ""
    private var versionName: String = ""
    private var osVersion: String = ""
    private var langCode: String = ""
    private var langCodeSystem: String = ""
    /**
     * Starts with an empty certificate value from init and afterwards always holds the value from
     * the latest setCertificate.
     */
    var certificate_formBody: RequestBody

    init {
        certificate_formBody = FormBody.Builder().add("certificate", "").build()
    }

    fun setCertificate(cert: String) {
        // Only the length is logged so the certificate itself never reaches the log
        if (cert == "") Timber.d("setCertificate empty") else Timber.d("setCertificate: " + cert.length + " chars")
        this.certificate = cert

        // The body is rebuilt here because an OkHttp FormBody cannot be changed after it is built.
        certificate_formBody = FormBody.Builder().add("certificate", certificate).build()
    }

    fun setVersionName(ver: String) {
        versionName = ver
    }

    fun setOsVersion(ver: String) {
        osVersion = ver
    }

    fun setLangCode(lang: String) {
        langCode = lang
    }

    fun setLangCodeSystem(lang: String) {
        langCodeSystem = lang
    }

    suspend fun getServerInfo(billingUrl: String): Response<ApiServerInfo> = apiService.getServerInfo(certificate_formBody, deviceType, versionName, osVersion, langCode, langCodeSystem, billingUrl)

    suspend fun getServerDictionary(billingUrl: String): Response<JsonObject> = apiService.getServerDictionary(deviceType, billingUrl)

    suspend fun getUserInfo(billingUrl: String): Response<ApiUserInfo> = apiService.getUserInfo(certificate_formBody, billingUrl)
}
