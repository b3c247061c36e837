/*
 * A category descriptor whose server fields are annotated for Gson. categoryOrder, count and type
 * carry no annotations and default to -1, -1 and "". Equality holds when categoryOrder,
 * assetCategoryId and name match, so two categories with the same id and name but different order
 * are not equal.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The id is both a constructor parameter and an annotated serialized property.
 */
@Keep class CategoryResponse(@Expose @SerializedName("assetCategoryId") var assetCategoryId: Int) {
    var categoryOrder = -1
    var count = -1
    var type = ""
    @Expose @SerializedName("promoted")
    var promoted = false
    @Expose @SerializedName("assetType")
    var assetType = -1
    @Expose @SerializedName("name") var name = ""
    @Expose @SerializedName("resultSortOrder") var resultSortOrder = ""
    @Expose @SerializedName("resultSelection") var resultSelection = ""
    override fun equals(other: Any?): Boolean =
        if (this === other) true
        else if (other !is CategoryResponse) false
        else (other as CategoryResponse).let { categoryOrder == it.categoryOrder
                && assetCategoryId == it.assetCategoryId
                && name == it.name }
    /**
     * The hash mixes in only the fields that equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int = ((assetCategoryId * 31 + name.hashCode()) * 31) + categoryOrder
    override fun toString(): String = "CategoryResponse: assetCategoryId = $assetCategoryId; name = $name; categoryOrder = $categoryOrder; type = $type; count = $count; resultSortOrder = $resultSortOrder; promoted = $promoted; resultSelection = $resultSelection"
}
