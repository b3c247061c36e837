/*
 * Turns StyledText items into track-chooser rows, shows a check icon on bold items, and reports
 * each tap to the listener with the item's override, bold flag and language.
 */
package norvinia.cryptoplay.utility

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.common.TrackSelectionOverride

import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.UiResponse

class SelectableItemAdapter(
    context: Context,
    list: ArrayList<StyledText>,
    private val response: UiResponse,
    val listener: (TrackSelectionOverride, Boolean, String) -> Unit
) : ArrayAdapter<StyledText>(context, R.layout.track_chooser_list_item, android.R.id.text1, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        // The super call inflates or recycles the row and fills text1 with the item's default
        // text, which the lines below overwrite.
        val view: View = super.getView(position, convertView, parent)
        val textView = view.findViewById<TextView>(android.R.id.text1)
        val icon = view.findViewById<ImageView>(R.id.checked)
        textView.setTextColor(Color.parseColor(response.defaultHexColorTextColorAlternative))
        item?.let {
            textView.text = it.text
            if (it.bold) {
                icon.visibility = View.VISIBLE
            } else {
                icon.visibility = View.GONE
            }
        }
        view.setOnClickListener {
            // Format and language must be non-null, or the tap throws; bold is passed as the row's
            // current checked state.
            item?.let { listener(it.format!!, it.bold, it.language!!) }
        }
        return view
    }
}
