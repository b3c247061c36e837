/*
 * Handles taps on the settings screen's app-version text to reach a developer popup. If the
 * fragment's debug flag is already on, every tap opens the popup with the debug categories, the
 * user id and the level. Otherwise each tap is counted in the fragment's debugTapCount, and the
 * seventh tap shows the debug header, switches the flag on and opens the popup. The count lives on
 * the fragment, not the listener, so a replacement listener carries on from the same count.
 */
package norvinia.cryptoplay.ui.settings

import android.view.View
import android.widget.TextView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.utility.PopupUtility

/**
 * level is the developer level from the user-info response and appears in the popup title as
 * "-L<level>".
 */
class AppVersionClickListener(val fragment: SettingsFragment,
                              val activity: MainActivity,
                              val level: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        var counter = fragment.debugTapCount
        // The flag must already hold a value, since a null value throws here.
        if (fragment.debugUtility.debugEnabled.value!!) {
            val debugCategoryList = fragment.debugUtility.getCategories()
            val userId: String = (fragment.getPresenter() as BasePresenter).dataManager.preferencesHelper.getUserId()
            // This path uses DebugOptionListener, while the seventh-tap path below uses
            // UserInfoDebugOptionListener.
            PopupUtility.createDebugPopup(activity, debugCategoryList,
                    "Developer" + "\n" + "user: $userId-L$level / app V${fragment.getString(R.string.tap_version_string, "1.4.4-LigaT-133")}",
                    (fragment.getPresenter() as BasePresenter).getUiResponse(), DebugOptionListener(fragment)).show()
        } else {
            // Debug mode is switched on by the seventh tap
            counter++
            fragment.debugTapCount = counter
            // Only an exact seven unlocks. If the flag is later switched off after more taps, the
            // count keeps rising past seven and no message is shown.
            if (counter == 7) {
                // With no fragment view, the header update is skipped but the flag is still set.
                fragment.view?.apply {
                    findViewById<TextView>(R.id.settings_tv_debugHeader)?.apply {
                        visibility = View.VISIBLE
                        // subSequence(0, 8) keeps the first eight characters of the hash.
                        text = "Buildtime: 28867038 git: ${"e1f591501b96b29c8a205e024ad8591b2bae035a".subSequence(0, 8)}"
                    }
                }
                PopupUtility.showMessage(activity, "debugMode Enabled", false)
                fragment.debugUtility.debugEnabled.setValue(true)
                val debugCategoryList = fragment.debugUtility.getCategories()
                val userId: String = (fragment.getPresenter() as BasePresenter).dataManager.preferencesHelper.getUserId()
                PopupUtility.createDebugPopup(activity, debugCategoryList,
                        "Developer" + "\n" + "user: $userId-L$level / app V${fragment.getString(R.string.tap_version_string, "1.4.4-LigaT-133")}",
                        (fragment.getPresenter() as BasePresenter).getUiResponse(), UserInfoDebugOptionListener(fragment)).show()
            } else if (counter <= 7) {
                // For example, the fifth tap shows "Tap 2 time to enable debugMode".
                PopupUtility.showMessage(activity, "Tap ${7 - counter} time to enable debugMode", false)
            }
        }
    }
}
