/*
 * Holds one text per locale code as read by Gson, and turns those texts into a list, a
 * locale-to-text map or a text-to-locale map. All three conversions walk the class's declared Java
 * fields by reflection, in whatever order the JVM returns them. They skip any field whose value is
 * not a non-null String. equals and toString compare and print the six locale fields directly.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class Languages{
    @SerializedName("en")
    @Expose
    var en: String? = null

    @SerializedName("sv")
    @Expose
    var sv: String? = null

    @SerializedName("pt")
    @Expose
    var pt: String? = null
    @SerializedName("es")
    @Expose
    var es: String? = null
    @SerializedName("fr")
    @Expose
    var fr: String? = null
    @SerializedName("pl")
    @Expose
    var pl: String? = null

    /**
     * Collects only the locales that have a value, so all-null fields give an empty list; the
     * order follows declaredFields, which is not fixed.
     */
    fun asList(): List<String> {
        val list = mutableListOf<String>()
        for (property in Languages::class.java.declaredFields) {
            property.isAccessible = true
            val value = property.get(this) as? String
            value?.let { list.add(it) }
        }
        return list
    }

    /**
     * Keys are the Java field names, which here match each SerializedName; for example en =
     * "Hello" and fr = null gives {"en": "Hello"}.
     */
    fun asMap(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        for (property in Languages::class.java.declaredFields) {
            property.isAccessible = true
            val value = property.get(this) as? String
            value?.let { map[property.name] = it }
        }
        return map
    }

    /**
     * Inverts the pairing to text to locale; if en and sv both hold "OK", the field reflected
     * later overwrites the earlier, leaving one entry.
     */
    fun asMapToLocale(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        for (property in Languages::class.java.declaredFields) {
            property.isAccessible = true
            val value = property.get(this) as? String
            value?.let { map[value] = property.name }
        }
        return map
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Languages) return false

        if (en != other.en) return false
        if (sv != other.sv) return false
        if (pt != other.pt) return false
        if (es != other.es) return false
        if (fr != other.fr) return false
        if (pl != other.pl) return false
        if (en != other.en) return false

        return true
    }

    override fun toString(): String {
        val en = this.en
        val sv = this.sv
        val pt = this.pt
        val es = this.es
        val fr = this.fr
        val pl = this.pl
        return "Languages: en = $en; sv = $sv; pt = $pt; es = $es; fr = $fr; pl = $pl"
    }
}
