/*
 * Runs on the poster container's next layout pass and then unregisters itself. It picks the image
 * URL from the item's backdrop, then its poster, then the parent icon. For a backdrop in portrait
 * it caps the container at a 16:9 height and sets a shared flag. It then replaces the holder's
 * parental-control observer with a new lock listener that shares the chosen URL, the image view
 * and that flag. The observer is tied to the adapter's context as its lifecycle owner.
 */
package norvinia.cryptoplay.ui.record

import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import kotlin.jvm.internal.Ref
import logging.Logger

/**
 * Detect layout change and apply aspect ratio
 */
class RecordPosterLayoutListener(
    val container: ConstraintLayout,
    val imageView: ImageView,
    val imageUrl: Ref.ObjectRef<String>,
    val adapter: RecordParentItemAdapterV2,
    val holder: RecordParentItemDataBindingHolder
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregistered on the first call, so each registration does this work only once.
        v.removeOnLayoutChangeListener(this)
        Logger.logValue(container.height, "body.height : ", "RecordParentItemAdapterV2")
        Logger.logValue(imageView.height, "ivpreview.height : ", "RecordParentItemAdapterV2")

        imageUrl.element = com.bumptech.glide.a_2.g(
            imageUrl.element,
            holder.item.guid ?: "",
            imageView.width,
            imageView.height
        )

        /**
         * Flag set when the backdrop is shown in portrait
         * with the container limited to a 16:9 aspect ratio
         */
        val used = Ref.BooleanRef()
        if (holder.item.backdropUrl.isNullOrBlank()) {
            if (holder.item.posterUrl.isNullOrBlank()) {
                /**
                 * otherwise fall back to the parent icon
                 */
                imageUrl.element = holder.item.parentIconUrl
            } else {
                /**
                 * if poster is not empty, use it
                 */
                imageUrl.element = holder.item.posterUrl
            }
        } else {
            imageUrl.element = holder.item.backdropUrl

            if (holder.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // For example, a 1080-wide container gets a maxHeight of 607, because integer
                // division drops the .5.
                container.maxHeight = (container.width * 9) / 16

                container.requestLayout()

                // The lock listener reads this later through the same Ref.
                used.element = true

                imageUrl.element = com.bumptech.glide.a_2.g(
                    imageUrl.element,
                    holder.item.guid ?: "",
                    imageView.width,
                    (imageView.width * 9) / 16
                )
            } else {
                // In landscape the current height becomes the cap, so the container cannot grow
                // past it.
                container.maxHeight = container.height
            }
        }

        // Every bind before a layout adds such a listener; each replaces the holder's observer.
        holder.stateObserver?.let { (adapter.parentalControl as ParentalControlProvider).stateHolder.removeObserver(it) }
        (adapter.context as LifecycleOwner).let {
            // The previous observer was removed just above, so only the most recent listener's
            // observer stays attached to the state holder.
            holder.stateObserver = (adapter.parentalControl as ParentalControlProvider).attachParentalControlStateObserver(
                it,
                RecordParentItemLockListener(holder, imageUrl, imageView, used)
            )
        }
    }
}
