/*
 * Opens the given url through an ACTION_VIEW intent started by the fragment; kind is kept but
 * unused.
 */
package norvinia.cryptoplay.ui.settings

import android.content.Intent
import android.net.Uri
import android.view.View

class UrlClickListener(val url: String,
                       val fragment: SettingsFragment,
                       val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
    }
}
