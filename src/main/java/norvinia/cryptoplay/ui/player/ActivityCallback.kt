package norvinia.cryptoplay.ui.player

import android.net.Uri
import m0.i_2
import q1.A_2

/**
 * Both branches rebuild i_2 from all ten fields of the incoming spec and leave the URI unchanged.
 * A branch that rewrites the URI only needs a different newUri.
 */
class ActivityCallback(activity: PlayerActivity, kind: Int) : A_2 {
    val kind: Int = kind
    val activity: PlayerActivity = activity

    override fun a(dataSpec: i_2): i_2 {
        when (kind) {
            0 -> {
                val newUri: Uri = dataSpec.a
                return i_2(
                    newUri,
                    dataSpec.b,
                    dataSpec.c,
                    dataSpec.d,
                    dataSpec.e,
                    dataSpec.f,
                    dataSpec.g,
                    dataSpec.h,
                    dataSpec.i,
                    dataSpec.j
                )
            }
            else -> {
                val newUri: Uri = dataSpec.a
                return i_2(
                    newUri,
                    dataSpec.b,
                    dataSpec.c,
                    dataSpec.d,
                    dataSpec.e,
                    dataSpec.f,
                    dataSpec.g,
                    dataSpec.h,
                    dataSpec.i,
                    dataSpec.j
                )
            }
        }
    }

}
