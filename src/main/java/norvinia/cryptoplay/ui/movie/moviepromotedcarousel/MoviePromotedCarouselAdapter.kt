package norvinia.cryptoplay.ui.movie.moviepromotedcarousel

import R1.j_2
import app.databinding.HomeChildItemBinding2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.r_2
import androidx.recyclerview.widget.D_2
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.c0_2

import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.main.showCaseCarousel.ShowCaseDrawableTarget
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2

class MoviePromotedCarouselAdapter(val context: Context, val parentalControl: ParentalControlProvider2) : D_2<c0_2>() {
    val items = ArrayList<HomeChildItem>()
    var onItemClick: ((HomeChildItem) -> Unit)? = null
    val layoutRes = R.layout.movie_promo_item

    val urlBuilder = com.bumptech.glide.a_2(7)
    override fun a(): Int {
        // Both branches give items.size, so an empty list yields zero cells.
        return if (items.isEmpty()) 0 else items.size
    }

    override fun b(position: Int): Long {
        return if (b) items[position].id else RecyclerView.NO_ID
    }

    override fun f(holder: c0_2, position: Int) {
        val vh = holder as PromotedCarouselViewHolder
        val item = items[position]
        val binding = vh.binding
        binding.item = item
        binding.executePendingBindings()
        binding.autoOrient.setOnClickListener {
            onItemClick?.invoke(item)
        }
        var url = item.backdropUrl

        val layout = binding.rootLayout
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val frameHeight = layout.measuredHeight
        // A zero measured height means no usable size for the image request, so loading is skipped
        // for this bind.
        if (frameHeight == 0) { // Nothing is loaded until the view has a measured size.
            return
        }

        // The width and height passed here size the image URL to the measured layout.
        url = com.bumptech.glide.a_2.g(
            url,
            item.guid,
            layout.measuredWidth,
            layout.measuredHeight
        )

        val glideUrl = com.bumptech.glide.c_2.e(context).p(url)
            .G_3(g2.f().D().k())
            .G_3(g2.f().A(w5.a_2(25, 2), true))
            .y()
            .i(j_2.c)
            .x(j2.b_2("1.4.4-Brand-133"))

        val target = ShowCaseDrawableTarget(binding, 1)

        glideUrl.K(target, glideUrl)


        // The observer closes over url2 so each lock-state change reloads this same image with or
        // without blur; the context must be an r_2 for the cast to succeed.
        val url2 = url
        (parentalControl as ParentalControlProvider).attachParentalControlStateObserver(context as r_2) { stateChange->
            item.setLockedByAgeRestriction(stateChange.level)
            val blurEnabled = item.shouldShowBlur()
            com.bumptech.glide.d.v(context, blurEnabled, url2, binding.promoItemImage, false)
        }

    }

    override fun g(parent: ViewGroup, viewType: Int): c0_2 {
        val binding = androidx.databinding.DataBindingUtil.inflate<HomeChildItemBinding2>(
            LayoutInflater.from(parent.context),
            layoutRes,
            parent,
            false
        ) as HomeChildItemBinding2
        return PromotedCarouselViewHolder(binding)
    }
}
