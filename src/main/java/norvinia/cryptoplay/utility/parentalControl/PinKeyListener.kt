/*
 * Handles keys for one PIN field by its position among the container's children. Delete on an
 * empty field moves focus back one field, and Enter on the last field starts validation through
 * the view's controller.
 */
package norvinia.cryptoplay.utility.parentalControl

import android.annotation.SuppressLint
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.core.view.children

class PinKeyListener(
    private val pinIndex : Int,
    private val pin : EditText,
    private val pinCodeView: PinCodeView
) : View.OnKeyListener{
    @SuppressLint("LogNotTimber")
    override fun onKey(view: View?, keyCode : Int, event : KeyEvent): Boolean {
        // The children are read on each key, and pinIndex is used as a position in this list.
        val i = pinCodeView.pinContainer.children.toList()
        Log.d("pinCodeView", "setUpPins: keycode: $keyCode; event: ${event.keyCode} == 6")
        // The first field has no earlier field to return to, so pinIndex 0 is excluded.
        if(event.action == KeyEvent.ACTION_UP &&
            pinIndex > 0 &&
            keyCode == KeyEvent.KEYCODE_DEL &&
            pin.text.isNullOrEmpty()){
            val previous = i.elementAt(pinIndex-1)
            previous.requestFocus()
            return true
        }else if(event.action == KeyEvent.ACTION_UP){
            if(pinIndex==i.lastIndex) {
                if(event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    Log.d("pinCodeView", "setUpPinst: ")
                    pinCodeView.bindingHandler.validatePin()
                    return true
                }
            }
        }
        // Returning false lets other keys, such as digits, reach the field's normal handling.
        return false
    }
}
