/*
 * Groups HomeChildItem entries under a text label. The child list is fixed at construction and
 * only read after that, while name, channel and description stay mutable.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep

@Keep
class HomeParentItem(text: String, childItems: List<HomeChildItem>) {
    var name: String = ""

    var channelId: Int = -1

    var description: String = ""

    var text: String = text

    private lateinit var childItemList: List<HomeChildItem>

    init {
        childItemList = childItems
    }

    fun getChildItems(): List<HomeChildItem> = childItemList

    val localeName: String
        get() = "MOCK home! text = " + text

    companion object {
        const val TAG = "HomeParentItem"
    }
}
