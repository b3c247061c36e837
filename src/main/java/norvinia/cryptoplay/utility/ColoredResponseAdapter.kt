package norvinia.cryptoplay.utility

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.UiResponse

/**
 * Custom Colored Response Adapter class
 */
class ColoredResponseAdapter(context: Context?, list: List<Any?>?, response: UiResponse) :
    ArrayAdapter<Any?>(context!!, R.layout.layout_override, list!!) {
    /**
     * The constructor's !! means a null context or list throws NullPointerException.
     */
    private val response: UiResponse = response

    /**
     * The item layout must contain android.R.id.text1, or the cast fails. Color.parseColor throws
     * IllegalArgumentException on a malformed color string. Recycled views are recolored on every
     * call.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Get the Item from ListView
        val view = super.getView(position, convertView, parent)

        // Initialize a TextView for ListView each Item
        val tv = view.findViewById(android.R.id.text1) as TextView

        // Set the text color of TextView (ListView Item)
        tv.setTextColor(Color.parseColor(response.defaultHexColorTextColorAlternative))
        // Return the view
        return view
    }
}
