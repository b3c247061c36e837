package norvinia.cryptoplay.ui.home

import android.widget.ImageView

import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.utility.parentalControl.StateChange

import kotlin.jvm.internal.Ref

/**
 * Acts as a StateChange callback that stores the level as the item's age-restriction lock. If the
 * view has a context, it reloads the preview from the URL reference with the item's blur decision.
 * Unlike HomeItemAgeRestrictionBinder, it passes the item's isTV flag as the loader's last
 * argument instead of false.
 */
class HomeItemTvBlurBinder(
    private val item: HomeChildItem,
    private val mainViewHolder: HomeChildAdapter,
    private val url: Ref.ObjectRef<String>
) : ((StateChange) -> Unit) {

    override fun invoke(stateChange: StateChange) {
        val changeTo = stateChange.level
        // Runs before the reload below, which reads shouldShowBlur from the same item.
        item.setLockedByAgeRestriction(changeTo)
        mainViewHolder.itemView.context?.let {
            // Reloads the poster with the blur state of the item, TV items flagged
            com.bumptech.glide.AppImageLoader.load(
                it,
                item.shouldShowBlur(),
                url.element,
                mainViewHolder.itemView.findViewById<ImageView>(R.id.iv_preview),
                false,
                item.isTV)
        }
    }
}
