/*
 * Binds showcase adverts to data-bound item views and loads each advert's image twice: a blurred
 * copy into a custom drawable target and a sharp copy into the thumbnail view. The click callback
 * is supplied from outside and is called with the bound advert. The image URL is chosen after
 * measuring the item's root layout. It is rewritten to a showcase path when the playback state
 * supplies a channel base; otherwise it is replaced by the result of a call given the asset guid
 * and the measured size.
 */
package norvinia.cryptoplay.ui.main.showCaseCarousel

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import jp.wasabeef.glide.transformations.BlurTransformation

import app.databinding.ContentItemBinding

import norvinia.cryptoplay.data.network.model.Advert
import norvinia.cryptoplay.utility.PlaybackState

class ShowCaseCarouselAdapter(val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the carousel. While it is null, tapping an item does nothing.
     */
    var onItemClick: ((Advert) -> Unit)? = null
    private val layoutRes: Int = 2131623968
    private val imageLoader = com.bumptech.glide.a_2(7)
    /**
     * Changed directly by the carousel, which must call notifyDataSetChanged after changing it.
     */
    val items : MutableList<Advert> = mutableListOf()

    override fun getItemCount(): Int {
        return when {
            items.isEmpty() -> 0
            else -> items.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder, which only ever creates ShowCaseViewHolder.
        val vh = holder as ShowCaseViewHolder

        val currentItem = items[position]
        // executePendingBindings applies the new item at once, so the measurements taken below see
        // the bound content instead of waiting for the next frame.
        vh.binding.setItem(currentItem)
        vh.binding.executePendingBindings()
        // The listener captures this position's advert, so a recycled view gets a listener for its
        // new item on each bind.
        vh.binding.root.setOnClickListener { onItemClick?.invoke(currentItem) }

        // The play icon is set only for internal adverts whose type id matches one of these
        // branches. Other ids keep the icon from the layout or from an earlier binding.
        if (!currentItem.isExternal) {
            when (currentItem.assetTypeId) {
                -1 -> { vh.binding.playIcon.setImageDrawable(
                    AppCompatResources.getDrawable(context, 2131231524)) }
            }
            when (currentItem.assetTypeId) {
                1 -> { vh.binding.playIcon.setImageDrawable(
                    AppCompatResources.getDrawable(context, 2131231524)) }
            }
            when (currentItem.assetTypeId) {
                3 -> { vh.binding.playIcon.setImageDrawable(
                    AppCompatResources.getDrawable(context, 2131231358)) }
            }
            when (currentItem.assetTypeId) {
                5 -> { vh.binding.playIcon.setImageDrawable(
                    AppCompatResources.getDrawable(context, 2131231360)) }
            }
        }

        // The cast requires the description view's parent to give it margin-aware layout params.
        val params = vh.binding.descriptionText.layoutParams as ViewGroup.MarginLayoutParams

        //No bottom margin when the item has a description, otherwise twice the top margin
        if(currentItem.hasDescription)
            params.bottomMargin = 0
        else
            params.bottomMargin = 2 * params.topMargin

        // Assigning the params back makes the view apply the changed bottom margin.
        vh.binding.descriptionText.layoutParams = params

        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the measured size is the
        // layout's natural wrap-content size, not its size on screen.
        vh.binding.rootLayout.measure(0, 0)
        // The advert must carry an image URL. A null value throws here.
        var imageUrl = currentItem.advertAssetImageUrl!!

        // No image request is made when the measured height is zero.
        if(vh.binding.rootLayout.measuredHeight != 0){
            //Items with a file url go through the showcase image endpoint, the rest get a backdrop url
            if (currentItem.advertAssetImageUrl == currentItem.fileUrl || currentItem.fileUrl != null) {
                val advertId = currentItem.advertId
                val rootViewWidth = vh.binding.rootLayout.measuredWidth
                val rootViewHeight = vh.binding.rootLayout.measuredHeight

                // Falls back to the stored URL when playback is disabled, the channel name is
                // empty, or the id or a size is missing. For example, channel base B, advert 42
                // and width 1080 give B/showcase/?id=42&w=1080&q=90.
                imageUrl = when {
                    !PlaybackState.isEnabled -> imageUrl
                    PlaybackState.lastChannelName.equals("") -> imageUrl
                    advertId != -1 && rootViewWidth != 0 && rootViewHeight != 0 -> "${PlaybackState.lastChannelName}/showcase/?id=$advertId&w=$rootViewWidth&q=90"
                    else -> imageUrl
                }
            } else {
                val assetGuid = currentItem.assetGuid ?: ""
                val rootViewWidth = vh.binding.rootLayout.measuredWidth
                val rootViewHeight = vh.binding.rootLayout.measuredHeight
                imageUrl = com.bumptech.glide.a_2.g(imageUrl, assetGuid, rootViewWidth, rootViewHeight)
            }

            // Both requests use the same URL, crop, disk-cache mode and signature, so the
            // downloaded data is cached once and reused. Only this request adds the blur, with
            // radius 25 and sampling 2.
            val requestBuilder = Glide.with(context)
                .load(imageUrl)
                .apply(RequestOptions().centerCrop().disallowHardwareConfig())
                .apply(RequestOptions().transform(BlurTransformation(25, 2)))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .signature(ObjectKey("1.4.4-Tenant-133"))
            requestBuilder.into(ShowCaseDrawableTarget(vh.binding, 0))

            // The sharp copy, without blur, goes straight into the thumbnail view.
            Glide.with(context)
                .load(imageUrl)
                .apply(RequestOptions().centerCrop().disallowHardwareConfig())
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .signature(ObjectKey("1.4.4-Tenant-133"))
                .into(vh.binding.thumbnail)

        }
    }

    /**
     * attachToParent is false because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding: ContentItemBinding = androidx.databinding.DataBindingUtil.inflate(inflater, layoutRes, parent, false)
        return ShowCaseViewHolder(binding)
    }
}
