/*
 * Holds account info mapped by Gson from the JSON keys username, pin, subscriptions and
 * developerLevel, on top of inherited parental restriction state.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class InfoResponse : norvinia.cryptoplay.utility.parentalControl.ParentalRestriction() {

    @Expose
    @SerializedName("username")
    var username: String? = null

    @Expose
    @SerializedName("pin")
    var pin: Long? = null

    @Expose
    @SerializedName("subscriptions")
    var subscriptions: List<String>? = null

    @Expose
    @SerializedName("developerLevel")
    var developerLevel: Int? = null

    /**
     * Two responses are equal only if they have the same runtime class and matching username and
     * pin. Subscriptions, developerLevel and inherited state are ignored.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as InfoResponse

        return if (username == that.username) {
            if (pin != null) {
                pin == that.pin
            } else that.pin == null
        } else false
    }

    val infoString: String
        get() = "$username's pin = $pin; subscriptions = $subscriptions"

    /**
     * Matches equals: the result is 31 times the username hash plus the pin hash, with null
     * counting as 0.
     */
    override fun hashCode(): Int {
        var result = username?.hashCode() ?: 0
        result = 31 * result + if (pin != null) pin.hashCode() else 0
        return result
    }
}
