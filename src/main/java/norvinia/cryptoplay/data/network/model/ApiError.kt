/*
 * An error model that Gson can fill from status_code and message. errorCode has no serialization
 * annotations. Equality needs the exact same class and equal errorCode, statusCode and message.
 * hashCode mixes the same three fields, with null counting as 0. For example, errorCode 1 with
 * both strings null hashes to (1*31+0)*31+0 = 961.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep class ApiError(var errorCode: Int, statusCode: String?, message: String?) {
    @Expose @SerializedName("status_code") var statusCode: String? = statusCode
    @Expose @SerializedName("message") var message: String? = message
    override fun equals(other: Any?): Boolean =
        if (this === other) true
        else if (other == null || ApiError::class.java != other::class.java) false
        else (other as ApiError).let { if (errorCode == it.errorCode) {
                if (statusCode == it.statusCode) message == it.message
            else false
        } else false }
    override fun hashCode(): Int = (errorCode * 31 + (statusCode?.hashCode() ?: 0)) * 31 + (message?.hashCode() ?: 0)
}
