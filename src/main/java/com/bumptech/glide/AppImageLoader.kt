package com.bumptech.glide

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * The app's poster, backdrop and channel image loads: [fitWhole] (and TV logos) show the whole
 * image, others fill the view; a locked item's image is blurred.
 */
object AppImageLoader {
    /**
     * Passes isTv as false, so only fitWhole picks FitCenter.
     */
    @JvmStatic
    fun load(context: Context, locked: Boolean, url: String?, view: ImageView, fitWhole: Boolean) =
        load(context, locked, url, view, fitWhole, false)

    @JvmStatic
    fun load(context: Context, blur: Boolean, url: String?, view: ImageView, fitWhole: Boolean, isTv: Boolean) {
        val fit = if (fitWhole || isTv) FitCenter() else CenterCrop()
        // DATA keeps the downloaded original on disk, so the blurred and plain loads of a URL
        // share one cached file.
        val request = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.DATA)
        // The blur runs after the fit; 25 is the radius and 3 the downsampling.
        if (blur) request.transform(fit, BlurTransformation(25, 3)).into(view) else request.transform(fit).into(view)
    }
}
