/*
 * Runs one of three settings actions chosen by kind. Kind 0 opens the language popup with language
 * codes taken from the known channel locales. Kind 1 logs out, clears the stored tokens and
 * returns to sign-on. Any other kind opens the parental-control popup, but only when both level
 * tables are present. The language popup reads userItems and languageItems from the fragment,
 * which SettingsInfoConsumer fills from the server-info response. Before that response arrives,
 * the popup gets whatever those fields held.
 */
package norvinia.cryptoplay.ui.settings

import android.app.Dialog
import android.content.Intent
import android.view.View
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.ui.signon.SignOnActivity
import norvinia.cryptoplay.utility.PopupUtility
import norvinia.cryptoplay.utility.PlaybackState
import norvinia.cryptoplay.utility.parentalControl.ParentalControlConstants
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import java.util.ArrayList

class SettingsActionListener(val fragment: SettingsFragment,
                             val activity: MainActivity,
                             val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                (fragment.getPresenter() as BasePresenter).dataManager.preferencesHelper.stopCall()
                val channelLanguageList = ArrayList<String>()
                // Each channel entry must be a Locale, or the cast throws. Duplicates are kept, so
                // two English locales add "en" twice.
                if (PlaybackState.channelList.isNotEmpty()) {
                    for (i in PlaybackState.channelList) {
                        channelLanguageList.add((i as java.util.Locale).language)
                    }
                } else {
                    // Fallback languages when no locales are known
                    channelLanguageList.add("en")
                    channelLanguageList.add("es")
                    channelLanguageList.add("fr")
                    channelLanguageList.add("pl")
                    channelLanguageList.add("pt")
                    channelLanguageList.add("sv")
                }
                // The returned dialog is shown straight away, and selections go to
                // SettingsSetUpCallback.
                PopupUtility.createLanguagePopup(
                        activity,
                        (fragment.getPresenter() as BasePresenter).getUiResponse(),
                        SettingsSetUpCallback(fragment, activity),
                        channelLanguageList,
                        fragment.userItems,
                        fragment.languageItems,
                        fragment.getPresenter()
                ).show()
            }
            // The logout call comes first, then both tokens are blanked with empty strings, so
            // nothing stored remains to reuse.
            1 -> {
                (fragment.getPresenter() as BasePresenter).logout("")
                (fragment.getPresenter() as BasePresenter).dataManager.preferencesHelper.setAccessToken("")
                (fragment.getPresenter() as BasePresenter).dataManager.preferencesHelper.setRefreshToken("")
                // The sign-on screen is started before this activity finishes. Back therefore
                // leads out of the app rather than to the settings screen.
                fragment.startActivity(Intent(fragment.context, SignOnActivity::class.java))
                activity.finish()
            }
            else -> {
                // If either levels or levelLabels is null, svl stays null and the tap does
                // nothing. mParentalControlProvider must be a ParentalControlProvider, or the cast
                // throws.
                val svl: Dialog? = if (ParentalControlConstants.levels != null && ParentalControlConstants.levelLabels != null) {
                    PopupUtility.createParentalControlPopup(
                            activity,
                            (fragment.getPresenter() as BasePresenter).getUiResponse(),
                            (fragment.getPresenter() as BasePresenter).getParentalLevel(),
                            (fragment.mParentalControlProvider as ParentalControlProvider).delayConstant,
                            fragment.mParentalControlProvider
                    )
                } else
                    null
                svl?.show()
            }
        }
    }
}
