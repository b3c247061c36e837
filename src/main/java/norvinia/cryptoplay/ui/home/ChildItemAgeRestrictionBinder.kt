/*
 * Acts as a callback that takes a StateChange and stores its level on the item as the
 * age-restriction lock. If the holder's view has a context, it also turns on the holder's blur
 * flag and reloads the preview image. The reload uses the item's blur decision and the URL held in
 * the shared reference.
 */
package norvinia.cryptoplay.ui.home

import android.widget.ImageView

import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.utility.parentalControl.StateChange

import kotlin.jvm.internal.Ref

class ChildItemAgeRestrictionBinder(
    private val item: HomeChildItem,
    private val childViewHolder: DataBindingHolder,
    private val url: Ref.ObjectRef<String?>
) : ((StateChange) -> Unit) {

    override fun invoke(stateChange: StateChange) {
        val changeTo = stateChange.level
        item.setLockedByAgeRestriction(changeTo)
        childViewHolder.itemView.context?.let {
            childViewHolder.blurEnabled = true
            // Reloads the poster with the blur state of the item
            com.bumptech.glide.AppImageLoader.load(
                it,
                item.shouldShowBlur(),
                url.element,
                childViewHolder.itemView.findViewById<ImageView>(R.id.iv_preview),
                false,
                false)
        }
    }

}
