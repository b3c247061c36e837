/*
 * Pairs a category with its channel list. The init block copies the constructor arguments into the
 * lateinit fields, so both are set once construction finishes.
 */
package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep
import java.util.ArrayList

@Keep class ChannelCategory(category: CategoryResponse, channels: ArrayList<ChannelDetailsResponse>) {
    lateinit var category: CategoryResponse
    lateinit var channels: ArrayList<ChannelDetailsResponse>
    init { this.category = category ; this.channels = channels }
}
