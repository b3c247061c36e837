/*
 * Gson model of a single server message: numeric level and type plus message text and a link. When
 * constructed without values the numbers start at 0 and the strings start empty. equals compares
 * all four fields.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class MessagesResponse {
    @SerializedName("level")
    @Expose
    var level: Int = 0

    @SerializedName("type")
    @Expose
    var type: Int = 0

    @SerializedName("message")
    @Expose
    var message: String = ""

    @SerializedName("link")
    @Expose
    var link: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessagesResponse) return false

        if (type != other.type) return false
        if (level != other.level) return false
        if (message != other.message) return false
        if (link != other.link) return false

        return true
    }

    /**
     * Lists type before level; for example type 1, level 2, message "Hi" and an empty link print
     * as "MessagesResponse: type = 1; level = 2; message = Hi; link = ".
     */
    override fun toString(): String {
        val type = this.type
        val level = this.level
        val message = this.message
        val link = this.link
        return "MessagesResponse: " +
                "type = $type; " +
                "level = $level; " +
                "message = $message; " +
                "link = $link"
    }
}
