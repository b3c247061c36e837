/*
 * Acts as a StateChange callback for a HomeChildAdapter's view. It records the new level as the
 * item's age-restriction lock. When the view has a context, it reloads the preview image from the
 * URL in the shared reference, using the item's blur decision. It sets no blur flag on the holder.
 */
package norvinia.cryptoplay.ui.home

import android.widget.ImageView

import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.utility.parentalControl.StateChange

import kotlin.jvm.internal.Ref

class HomeItemAgeRestrictionBinder(
    private val item: HomeChildItem,
    private val mainViewHolder: HomeChildAdapter,
    private val url: Ref.ObjectRef<String>
) : ((StateChange) -> Unit) {

    override fun invoke(stateChange: StateChange) {
        val changeTo = stateChange.level
        item.setLockedByAgeRestriction(changeTo)
         mainViewHolder.itemView.context?.let {
            // Reloads the poster with the blur state of the item
            com.bumptech.glide.AppImageLoader.load(
               it,
              item.shouldShowBlur(),
               url.element,mainViewHolder.itemView.findViewById<ImageView>(R.id.iv_preview),
               false,
               false)
        }
    }
}
