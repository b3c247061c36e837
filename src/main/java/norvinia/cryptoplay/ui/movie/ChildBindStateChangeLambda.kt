/*
 * Runs when a parental-control StateChange arrives for a MovieItemViewHolder: it stores the level
 * on the item, then reloads the bitmap view with the item's current blur flag, without touching
 * any selected flag.
 */
package norvinia.cryptoplay.ui.movie

import android.widget.ImageView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.utility.parentalControl.StateChange
import kotlin.jvm.internal.Ref

class ChildBindStateChangeLambda(
    private val item: HomeChildItem,
    private val holder: MovieItemViewHolder,
    private val url: Ref.ObjectRef<String?>
) : (StateChange) -> Unit {

    override fun invoke(stateChange: StateChange) {
        // Update lock state in item
        item.setLockedByAgeRestriction(stateChange.level)

        val context = holder.itemView.context ?: return

        // Reload image with correct blur state
        val blurNeeded = item.shouldShowBlur()

        com.bumptech.glide.AppImageLoader.load(
            context,
            blurNeeded,
            url.element,
            holder.itemView.findViewById<ImageView>(R.id.bitmap),
            false,
            false
        )
    }
}
