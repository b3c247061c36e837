package norvinia.cryptoplay

import F2.n_2
import android.content.Context
import com.bumptech.glide.g
import com.bumptech.glide.i_2

class MyAppGlideModule : g() {
    override fun a(
        context: Context,
        builder: i_2
    ) { builder.i = n_2(context, 512 * 1024 * 1024)
        builder.l = 6 }
}
