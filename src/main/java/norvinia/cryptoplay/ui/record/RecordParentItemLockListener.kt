/*
 * Handles a parental-control state change for one recording row: it stores the new level on the
 * row's item, then reloads the preview image with the item's blur flag. url and istv are read
 * through Ref holders at call time, so later changes to them are used.
 */
package norvinia.cryptoplay.ui.record

import android.content.Context
import android.widget.ImageView
import norvinia.cryptoplay.utility.parentalControl.StateChange
import norvinia.cryptoplay.utility.parentalControl.ParentalControlConstants
import kotlin.jvm.internal.Ref

internal class RecordParentItemLockListener(
    private val holder: RecordParentItemDataBindingHolder,
    private val url: Ref.ObjectRef<String>,
    private val ivpreview: ImageView?,
    private val istv: Ref.BooleanRef
) : (StateChange) -> Unit {
    override fun invoke(stateChange: StateChange) {
        holder.item.setLockedByAgeRestriction(stateChange.level)
        // Without a context, the lock level is still stored but the image is not reloaded.
        val context: Context = holder.itemView.context ?: return

        val restrictionList = ParentalControlConstants.availableLevels
        com.bumptech.glide.AppImageLoader.load(
            context,
            holder.item.shouldShowBlur(),
            url.element,
            ivpreview!!,
            false,
            istv.element
        )
    }
}
