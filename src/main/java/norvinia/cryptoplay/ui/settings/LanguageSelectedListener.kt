/*
 * The first argument picks what is being set (0 app, 1 audio, 2 subtitle), and any other value is
 * ignored. The second is the chosen code, which for audio and subtitle goes unchanged to the data
 * manager. For the app language, the code is turned into a Locale. That Locale becomes the
 * default, updates the fragment's resources and is stored as a language preference before the
 * restart.
 */
package norvinia.cryptoplay.ui.settings

import callbacks.LanguageSelectionListener
import android.content.Intent
import android.content.res.Configuration
import android.util.Log

import norvinia.cryptoplay.CryptoPLAYApp
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.ui.signon.SignOnActivity

import java.util.Locale

/**
 * Applies a language chosen in the language selection dialog.
 * A new app language updates the configuration and restarts at the sign-on screen.
 */
internal class LanguageSelectedListener (private val fragment: SettingsFragment, private val activity: MainActivity): LanguageSelectionListener {
    override fun invoke(i: Int, langsel: String) {

        Log.d("Popup", "listener createLanguageSelectionDialog: $i,$langsel")

        val type = i

        when (type) {
            0 -> {
                // app language
                Log.d("Popup", "app createLanguageSelectionDialog: $langsel")
                // The "_sys_" choice changes nothing here: locale, stored preference and running
                // activity all stay as they are.
                if (langsel != "_sys_") {
                    val locale = Locale(langsel)
                    Locale.setDefault(locale)

                    val config = Configuration()
                    config.setLocale(locale)

                    // Updating the fragment's resources makes strings loaded after this point
                    // resolve against the new locale.
                    fragment.resources.updateConfiguration(config, fragment.resources.displayMetrics)

                    // Put the language code in the preferences
                    val lang = locale.language

                    (fragment.mPresenter as BasePresenter).dataManager.preferencesHelper.setLanguage(lang)

                    val app = (fragment.activity as MainActivity).applicationContext as CryptoPLAYApp
                    // The code is read from the presenter only after the preference write, and is
                    // then passed to the app's startup tasks.
                    val langCode = (fragment.mPresenter as BasePresenter).getLanguageCode()

                    app.startupTasks.updateLangCode(langCode)

                    // Sign-on is started before the main activity finishes, so the user continues
                    // in a fresh flow under the new locale instead of returning to screens built
                    // with the old one.
                    val intent = Intent(fragment.activity, SignOnActivity::class.java)
                    fragment.startActivity(intent)
                    activity.finish()
                }
            }
            1 -> {
                Log.d("Popup", "audio createLanguageSelectionDialog: $langsel")
                (fragment.mPresenter as BasePresenter).dataManager.setAudioLanguage(langsel)
            }
            2 -> {
                Log.d("Popup", "sub createLanguageSelectionDialog: $langsel")
                (fragment.mPresenter as BasePresenter).dataManager.setSubtitleLanguage(langsel)
            }
        }
    }
}
