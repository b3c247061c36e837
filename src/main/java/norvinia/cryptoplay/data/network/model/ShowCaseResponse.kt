/*
 * Wraps the list of adverts and records at construction whether it was empty. toString lists each
 * advert on its own line.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep

@Keep
class ShowCaseResponse(showcases: List<Advert>) {
    val showcases: List<Advert>
    val isEmpty: Boolean

    init {
        this.showcases = showcases
        isEmpty = showcases.isEmpty()
    }

    override fun toString(): String {
        return showcases.map { "\n$it" }.toString()
    }
}
