/*
 * Retrofit suspend calls for server info, the server dictionary and user info. Each returns a
 * retrofit2 Response, so an HTTP error status arrives as a value to check rather than being
 * thrown.
 */
package api

import com.google.gson.JsonObject
import norvinia.cryptoplay.data.retrofit.data.ApiServerInfo
import norvinia.cryptoplay.data.retrofit.data.ApiUserInfo
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/** The server calls the debug settings poll makes (Retrofit; paths relative to .../api/v1/). */
interface ApiService {
    /**
     * The certificate goes in the POST body, and every other value, including the hash, is added
     * as a query parameter.
     */
    @POST("server/info")
    suspend fun getServerInfo(@Body certificate: RequestBody, @Query("deviceType") deviceType: Int, @Query("versionName") versionName: String,
        @Query("osVersion") osVersion: String, @Query("langCode") langCode: String, @Query("langCodeSystem") langCodeSystem: String,
        @Query("hash") hash: String): Response<ApiServerInfo>

    /**
     * The one call here that sends no certificate body.
     */
    @POST("server/dictionary")
    suspend fun getServerDictionary(@Query("deviceType") deviceType: Int, @Query("hash") hash: String): Response<JsonObject>

    @POST("user/info")
    suspend fun getUserInfo(@Body certificate: RequestBody, @Query("hash") hash: String): Response<ApiUserInfo>
}
