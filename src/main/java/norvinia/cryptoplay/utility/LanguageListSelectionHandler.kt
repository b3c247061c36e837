/*
 * Opens a second dialog for the category the user picked from firstList, listing the choices for
 * app language, audio or subtitles with the current choice flagged. The category is the label's
 * position in firstList. The presenter, cast to BasePresenter, supplies the current values.
 * Selections from the adapter go to LanguageOptionSelectedHandler, which reports them through
 * listener and closes this dialog for some categories.
 */
package norvinia.cryptoplay.utility

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.util.Log
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.settings.SettingsListener

class LanguageListSelectionHandler(
    private val activity: Activity,
    private val firstList: List<String>,
    private val applang: List<String>,
    private val presenter: SettingsListener,
    private val audiolang: List<String>,
    private val ui: UiResponse,
    private val listener: (Int, String) -> Unit
) : (String) -> Unit {
    override fun invoke(selectedLanguage: String) {
        //handle dialog
        Log.d(PopupUtility.TAG, "firstList selectedLanguage: ${selectedLanguage}")
        val builder2 = AlertDialog.Builder(activity)
        val inflater2 = activity!!.layoutInflater
        val dialogView2 = inflater2.inflate(R.layout.dialog_language_options, null)
        builder2.setView(dialogView2)
        val alertDialog2: AlertDialog = builder2.create()
        alertDialog2.setCancelable(true)
        val lv = dialogView2.findViewById(R.id.lv_data) as ListView
        val optionData = mutableListOf<LanguageOption>()
        // indexOf returns the first match, so a duplicate label maps to its first position. A
        // label not in firstList gives -1, which matches no branch and leaves the list empty. For
        // example, with firstList = [App, Audio, Subtitles], picking "Audio" gives 1.
        when(firstList.indexOf(selectedLanguage)){
            // Exactly the entries equal to getAppLanguage are flagged; if none matches, no row is
            // flagged. presenter must be a BasePresenter, or this cast throws ClassCastException.
            0-> applang?.forEach {
                if(it == (presenter as BasePresenter).getAppLanguage())
                    optionData.add(LanguageOption(it,true))
                else
                    optionData.add(LanguageOption(it,false))
            }
            // The two fixed entries always come first, followed by audiolang in its given order,
            // each flagged against getAudioOption.
            1-> {
                // AUDIO
                optionData.add(LanguageOption( "_app_", (presenter as BasePresenter).getAudioOption() == "_app_"))
                optionData.add(LanguageOption("_last_",( presenter as BasePresenter).getAudioOption() == "_last_"))

                audiolang.forEach {
                    optionData.add(LanguageOption( it, (presenter as BasePresenter).getAudioOption() == it))
                }
            }
            // Three fixed entries lead, followed by the same audiolang entries as the audio
            // branch, each flagged against getSubtitleOption.
            2 -> {
                // SUBTITLES
                optionData.add(LanguageOption("_off_", (presenter as BasePresenter).getSubtitleOption() == "_off_"))
                optionData.add(LanguageOption("_app_", (presenter as BasePresenter).getSubtitleOption() == "_app_"))
                optionData.add(LanguageOption("_last_", (presenter as BasePresenter).getSubtitleOption() == "_last_"))
                audiolang.forEach {
                    optionData.add(LanguageOption( it, (presenter as BasePresenter).getSubtitleOption() == it))
                }
            }
        }
        // The handler receives the category label and this dialog, so it can work out the category
        // index and dismiss the dialog itself.
        val adapter = OptionsAdapter(activity, optionData, LanguageOptionSelectedHandler(listener, firstList,selectedLanguage,alertDialog2
        ), ui)
        val tv = dialogView2.findViewById(R.id.tv_title) as TextView
        tv.text = selectedLanguage
        lv.adapter = adapter

        // The list background comes from the UI configuration's alternative colour; parseColor
        // throws if that string is not a valid colour.
        lv.setBackgroundColor(Color.parseColor(ui.defaultHexColorBackgroundColorAlternative))
        dialogView2.findViewById<ImageButton>(R.id.btn_dismiss)
            .setOnClickListener(DialogDismissListener(alertDialog2, 7))
        alertDialog2.show()
    }

}
