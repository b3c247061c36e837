package norvinia.cryptoplay.ui.epg

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Build bridge, not the app's code: stands for src/main/java/.../ui/epg/ImageLoadCallback.kt (still in app.xml's
 * exclusion list: its kinds are the EPG, home, player and recordings adapters') so that the home rows and the player's
 * channel panel, which listen to their logo and poster loads with it, compile; until then a failed load leaves the view empty
 * instead of drawing the name. Delete this file when ImageLoadCallback.kt joins the build.
 */
class ImageLoadCallback(val holder: Any?, val type: Int, val uiResponse: Any?, val itemView: Any?) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) = false
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource,
                                 isFirstResource: Boolean) = false
}
