/*
 * Runs when a parental-control StateChange arrives: it stores the change's level on the item,
 * marks the holder selected, then reloads the preview into iv_preview using the blur flag the item
 * now reports.
 */
package norvinia.cryptoplay.ui.movie

import android.widget.ImageView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.utility.parentalControl.StateChange
import kotlin.jvm.internal.Ref

class BindStateChangeLambda(
    private val item: HomeChildItem,
    private val holder: MovieCategoryDataBindingHolder,
    private val url: Ref.ObjectRef<String?>
) : (StateChange) -> Unit {
    override fun invoke(stateChange: StateChange) {
        // Update lock state in item
        item.setLockedByAgeRestriction(stateChange.level)
        // ✅ Defensive check
        val context = holder.itemView.context ?: return
        // ✅ Mark holder as bound
        holder.selected = true
        // ✅ Always reload image with correct blur state
        val blurNeeded = item.shouldShowBlur()

        com.bumptech.glide.AppImageLoader.load(
            context,
            blurNeeded,
            url.element,
            holder.itemView.findViewById<ImageView>(R.id.iv_preview),
            false,
            false
        )
    }

}
