package com.google.android.material.textfield

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import norvinia.cryptoplay.utility.parentalControl.PinCodeView

/**
 * The PIN fields' text watcher (R8 moved it into this package): a digit entered in a field moves
 * the focus on to the next one.
 */
class PinDigitWatcher(
    private val pinIndex : Int,
    private val pin : EditText,
    private val pinCodeView: PinCodeView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Reads the field's own text, not s; only a single digit moves on, so clearing a field
        // keeps the focus there.
        if (pin.text.length == 1) {
            // The children of pinContainer must be in PIN order, since the next field is child
            // pinIndex + 1.
            pinCodeView.pinContainer.getChildAt(pinIndex + 1).requestFocus()
        }
    }
}
