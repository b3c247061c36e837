/*
 * Sets Glide's disk cache to 512 MiB (536,870,912 bytes) in the app's internal cache directory.
 * The log level 6 is android.util.Log.ERROR, so only errors are logged.
 */
package norvinia.cryptoplay

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import android.content.Context
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.GlideBuilder

class MyAppGlideModule : AppGlideModule() {
    override fun applyOptions(
        context: Context,
        builder: GlideBuilder
    ) { builder.setDiskCache(InternalCacheDiskCacheFactory(context, 512 * 1024 * 1024))
        builder.setLogLevel(6) }
}
