/*
 * Handles the result of a Glide image request for a channel icon. When loading fails, it builds a
 * replacement drawable from the parent channel's name and colours and puts it into the popup's
 * small icon view. Colours start from the UI response's alternative defaults and are replaced by
 * the item's own colours whenever those are set.
 */
package norvinia.cryptoplay.utility

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.a_2
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.UiResponse
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ChannelIconLoadListener(
    private val ui: UiResponse,
    private val item: HomeChildItem,
    private val glideRequestBuilder: a_2,
    private val activity: Activity,
    private val view: View,

    ) : RequestListener<Drawable> {
    /**
     * Returning false lets Glide place the loaded drawable on its target as usual.
     */
    override fun onResourceReady(ressource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        val drawable = ressource as Drawable
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean,
    ): Boolean {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
        // colour used here must be a valid colour string.
        var bgColor = Color.parseColor(ui.defaultHexColorBackgroundColorAlternative)
        var txtColor = Color.parseColor(ui.defaultHexColorTextColorAlternative)
        if (item.parentIconUrlAlternativeBackgroundColor != null) {
            bgColor = Color.parseColor(item.parentIconUrlAlternativeBackgroundColor)
        }
        if (item.parentIconUrlAlternativeTextColor != null) {
            txtColor = Color.parseColor(item.parentIconUrlAlternativeTextColor)
        }
        // Without a parent channel name nothing replaces the icon. Either way false is returned,
        // so Glide still runs its own failure handling.
        if (item.parentChannelName != null) {
            val drawable: Drawable = a_2.b(
                item.parentChannelName!!,
                bgColor, txtColor, activity.baseContext
            )
            val imageView = view.findViewById<ImageView>(R.id.imagePopupItemSmallIcon)
            imageView.setImageDrawable(drawable)
        }
        return false
    }
}
