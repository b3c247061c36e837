/*
 * A page of home-screen rows for a category. totalCount and rowsCount are -1 until the server or a
 * constructor sets them. Each constructor sets rowsCount to the size of the list it is given.
 * Equality and the hash use only totalCount, rowsCount and rows, so the title, type and ids are
 * ignored.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

@Keep class CategoryDetailResponse {
    var isFavorites = false
    @Expose @SerializedName("totalCount") var totalCount  = -1
    @Expose @SerializedName("rowsCount") var rowsCount = -1
    var assetCategoryId = -1
    var posterUrl = ""
    var backdropUrl = ""
    var type = ""
    var title = "No title"
    @Expose @SerializedName("rows") var rows: List<HomeChildItem>? = null

    constructor(result2: ArrayList<HomeChildItem>) { rows = result2 ; rowsCount = result2.size
    } constructor(title: String, arrayList: ArrayList<HomeChildItem>) { this.title = title ; rows = arrayList ; rowsCount = arrayList.size }
    override fun equals(other: Any?): Boolean =
        if (this === other) true
        else if (other !is CategoryDetailResponse) false
        else (other as CategoryDetailResponse).let { totalCount == it.totalCount && rowsCount == it.rowsCount && rows == it.rows }
    override fun hashCode(): Int = (totalCount.hashCode() * 31 + rowsCount.hashCode()) * 31 + (rows?.hashCode() ?: 0)
    /**
     * A title of "loading" marks a placeholder entry.
     */
    val isLoading: Boolean get() = title == "loading"
    /**
     * Favourites never show more. Category id -2 always shows more. Otherwise, more is shown
     * unless type is "1"; for example, type "2" with id 5 returns true.
     */
    fun showMore(): Boolean =
        if (isFavorites) false
        else if (assetCategoryId == -2) true
        else type != "1"
    override fun toString(): String = "CategoryDetailResponse: title = $title; row.size = ${rows?.size}, total = $totalCount; assetCategoryId = $assetCategoryId; type = $type"
}
