/*
 * Gson model carrying the nullable certificate string from a login reply, with equality and hash
 * based on that string alone.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class LoginResponse {
    @SerializedName("certificate")
    @Expose
    var certificate: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact classes rather than using is, so an instance of any subclass never equals
        // a LoginResponse.
        if (other == null || LoginResponse::class.java != other.javaClass) {
            return false
        }
        val that = other as LoginResponse
        return if (certificate != null) certificate == that.certificate else that.certificate == null
    }

    override fun hashCode(): Int {
        // A null certificate hashes to 0, matching equals, which treats two null certificates as
        // equal.
        return if (certificate != null) certificate.hashCode() else 0
    }
}
