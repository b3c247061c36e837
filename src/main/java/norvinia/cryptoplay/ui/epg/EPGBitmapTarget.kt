/*
 * Handles one Glide bitmap load for the EPG: a loaded bitmap is cached under the key held in ref,
 * the EPG is refreshed and the key leaves pendingKeys, while a failed load flags the position in
 * failedPositions and refreshes.
 */
package norvinia.cryptoplay.ui.epg

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import kotlin.jvm.internal.Ref
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class EPGBitmapTarget(val epg: EPG,
                      val ref: Ref.ObjectRef<String>,
                      val position: Int) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bitmap = resource as Bitmap
        epg.bitmapCache.put(ref.element, bitmap)
        epg.refresh()
        // The key is removed from pendingKeys only after the cache already holds the bitmap and
        // the refresh has been requested.
        epg.pendingKeys.remove(ref.element)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        epg.failedPositions[position] = true
        epg.refresh()
    }

    override fun onLoadCleared(placeHolderDrawable: Drawable?) {}

}
