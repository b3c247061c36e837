/*
 * Long-press handler for the settings version label: it copies the label's current text to the
 * system clipboard and confirms this with a popup message.
 */
package norvinia.cryptoplay.ui.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import android.view.View

import norvinia.cryptoplay.R
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.utility.PopupUtility

class AppVersionCopyListener(fragment: SettingsFragment, activity: MainActivity) :
    View.OnLongClickListener {

    private val fragment : SettingsFragment
    private val activity :  MainActivity

    init {
        this.fragment = fragment
        this.activity = activity
    }

    override fun onLongClick(v: View?): Boolean {
        Log.d("SettingsFragment", "setOnClickListener:  tvAppVersion.text = " + this.fragment.tvAppVersion.getText() )
        val clipboard = this.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first argument is only the clip's label; the copied content is the version text as
        // shown at the moment of the press.
        val clip = ClipData.newPlainText("debug info", this.fragment.tvAppVersion.getText())
        clipboard.setPrimaryClip(clip)
        PopupUtility.Companion.showMessage(this.activity, this.activity.getString(R.string.settings_app_version_copied), false)
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }
}
