/*
 * Holds a row label and its child items for a movie list, taking the text and list from the
 * constructor. name and description start empty and channelId starts at -1 until callers set them.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep

@Keep
class MovieParentItem(s: String, list: List<HomeChildItem>) {

    var name: String = ""
    var text: String = ""
    var description: String = ""
    var channelId: Int = -1
    /**
     * Assigned in init from the constructor argument, so getChildItems always finds it set.
     */
    private lateinit var childItemList: List<HomeChildItem>

    init {
        this.text = s
        this.childItemList = list
    }

    fun getChildItems(): List<HomeChildItem> {
        return childItemList
    }

    /**
     * Test localeName
     */
    val localeName: String
        get() {
            // With text "Drama" this returns "MOCK movie! text = Drama".
            return "MOCK movie! text = $text"
        }

    companion object {

        const val TAG = "MovieParentItem"
    }
}
