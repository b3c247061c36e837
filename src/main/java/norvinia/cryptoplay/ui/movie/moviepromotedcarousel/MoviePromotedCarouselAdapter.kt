/*
 * Binds promoted movie cards and loads a blurred backdrop for each. A bind sets the data-binding
 * item and the click callback, and removes the cell's previous parental-control observer. Then it
 * measures the card and skips loading if the height is 0. Otherwise it passes the backdrop URL,
 * guid and measured size through com.bumptech.glide.a_2.g, loads the result with Glide into a
 * ShowCaseDrawableTarget, and attaches an observer that reloads the poster whenever the
 * parental-control state changes.
 */
package norvinia.cryptoplay.ui.movie.moviepromotedcarousel

import app.databinding.HomeChildItemBinding2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import jp.wasabeef.glide.transformations.BlurTransformation

import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.main.showCaseCarousel.ShowCaseDrawableTarget
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2

class MoviePromotedCarouselAdapter(val context: Context, val parentalControl: ParentalControlProvider2) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<HomeChildItem>()
    /**
     * Set by MoviePromotedCarousel.setUpPromos. While it is null, taps do nothing.
     */
    var onItemClick: ((HomeChildItem) -> Unit)? = null
    val layoutRes = R.layout.movie_promo_item

    val urlBuilder = com.bumptech.glide.a_2(7)
    override fun getItemCount(): Int {
        // Both branches return items.size, so an empty list gives 0 either way.
        return if (items.isEmpty()) 0 else items.size
    }

    override fun getItemId(position: Int): Long {
        // Item ids are used only when stable ids have been enabled on this adapter.
        return if (hasStableIds()) items[position].id.toLong() else RecyclerView.NO_ID
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as PromotedCarouselViewHolder
        val item = items[position]
        val binding = vh.binding
        binding.setItem(item)
        binding.executePendingBindings()
        // Each bind replaces the click listener, so a tap always reports the item currently bound.
        binding.rootLayout.setOnClickListener {
            onItemClick?.invoke(item)
        }
        var url = item.backdropUrl
        // A rebound cell drops its earlier item's observer, also when it loads nothing below.
        vh.stateObserver?.let { (parentalControl as ParentalControlProvider).stateHolder.removeObserver(it) }

        val layout = binding.rootLayout
        // UNSPECIFIED lets the root size itself to its content, so the height can be known before
        // layout.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val frameHeight = layout.measuredHeight
        if (frameHeight == 0) { // Nothing is loaded until the view has a measured size.
            return
        }

        url = com.bumptech.glide.a_2.g(
            url,
            item.guid,
            layout.measuredWidth,
            layout.measuredHeight
        )

        // Center crop, software bitmaps, a blur with radius 25 and sampling 2, no fade, and a disk
        // cache of the source data. The fixed ObjectKey is part of Glide's cache key, so changing
        // that string stops earlier cached entries from matching.
        val glideUrl = Glide.with(context).load(url)
            .apply(RequestOptions().centerCrop().disallowHardwareConfig())
            .apply(RequestOptions().transform(BlurTransformation(25, 2)))
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .signature(ObjectKey("1.4.4-Brand-133"))

        val target = ShowCaseDrawableTarget(binding, 1)

        glideUrl.into(target)


        // The observer closes over url2 so each lock-state change reloads this same image with or
        // without blur; the context must be a LifecycleOwner for the cast to succeed.
        val url2 = url
        // The returned observer is kept on the holder so the next bind of this cell can remove it.
        vh.stateObserver = (parentalControl as ParentalControlProvider).attachParentalControlStateObserver(context as LifecycleOwner) { stateChange->
            item.setLockedByAgeRestriction(stateChange.level)
            val blurEnabled = item.shouldShowBlur()
            com.bumptech.glide.AppImageLoader.load(context, blurEnabled, url2, binding.posterImage, false)
        }

    }

    /**
     * viewType is ignored, and every card is inflated from movie_promo_item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = androidx.databinding.DataBindingUtil.inflate<HomeChildItemBinding2>(
            LayoutInflater.from(parent.context),
            layoutRes,
            parent,
            false
        ) as HomeChildItemBinding2
        return PromotedCarouselViewHolder(binding)
    }
}
