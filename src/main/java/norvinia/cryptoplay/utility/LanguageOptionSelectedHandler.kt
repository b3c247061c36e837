/*
 * Reports an option picked in the second language dialog to listener as the category index plus
 * the option string. The position argument is not used.
 */
package norvinia.cryptoplay.utility

import android.app.AlertDialog

class LanguageOptionSelectedHandler(
    private val listener: (Int, String) -> Unit,
    private val firstList: List<String>,
    private val selectedLanguage: String,
    private val alertDialog2: AlertDialog
) : (String, Int) -> Unit {
    override fun invoke(selectedLanguage2: String, position: Int) {
        listener.invoke(firstList.indexOf(selectedLanguage),selectedLanguage2 )
        // Only categories 1 and 2 dismiss the dialog. Category 0 leaves it open after the listener
        // has run.
        when (firstList.indexOf(selectedLanguage)){
            1-> alertDialog2.dismiss()
            2 -> alertDialog2.dismiss()
        }

    }

}
