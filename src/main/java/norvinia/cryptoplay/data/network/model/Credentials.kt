/*
 * Holds a username and password pair that Gson serializes under those two names, with equality and
 * hashing based on both fields.
 */
package norvinia.cryptoplay.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Credentials {

    @SerializedName("username")
    @Expose
    var username: String

    @SerializedName("password")
    @Expose
    var password: String

    constructor(username: String, password: String) {
        this.username = username
        this.password = password
    }

    /**
     * Only an object of exactly this class can match, and then only when both username and
     * password are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val cred = other as Credentials?

        return when {
            username != cred!!.username -> false
            else -> password == cred.password
        }
    }

    /**
     * Combines both fields as 31 * username hash + password hash, which matches the fields that
     * equals compares.
     */
    override fun hashCode(): Int {
        return 31 * username.hashCode() + password.hashCode()
    }
}
