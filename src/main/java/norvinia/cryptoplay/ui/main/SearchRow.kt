/*
 * Holds one search list row, either a title or a result with an id and type, and prints it by kind
 * for logs.
 */
package norvinia.cryptoplay.ui.main

import androidx.databinding.BaseObservable

class SearchRow(val row_type: SearchAdapter.TYPE, val text: String, val id: Int, val type: String?) :
        BaseObservable() {

    override fun toString(): String {
        return if (row_type == SearchAdapter.TYPE.TITLE) "ROW TITLE, text: $text"
        else "ROW RESULT, text: $text, id = $id, type = $type"
    }
}
