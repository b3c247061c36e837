package norvinia.cryptoplay.utility.parentalControl

import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager
import androidx.core.view.children
import androidx.lifecycle.x_2
import norvinia.cryptoplay.R

class PinInputController(
    val pinCodeView: PinCodeView
) {

    internal val pinDigit1 = x_2<String>()
    internal val pinDigit2 = x_2<String>()
    internal val pinDigit3 = x_2<String>()
    internal val pinDigit4 = x_2<String>()
    val errorMessage = x_2<String>()

    private val pinDigits = listOf(pinDigit1, pinDigit2, pinDigit3, pinDigit4)

    fun getPin(): Int {
        // The number is parsed before the empty check below, so this log line throws when a digit
        // is missing.
        Log.d("pinCodeView", "asInt: ${pinDigits.map { it.d() }.joinToString("").toInt()}")
        if (pinDigits.any { it.d().isNullOrEmpty() })
            // -1 means at least one digit is empty.
            return -1
        // The four digits are joined and parsed, so leading zeros are dropped; for example "0042"
        // becomes 42.
        return pinDigits.map { it.d() }.joinToString("").toInt()
    }

    fun validatePin() {
        val imm = pinCodeView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(pinCodeView.windowToken, 0)

        // The keyboard is hidden first, so the error text stays visible.
        if (pinDigits.any { it.d().isNullOrEmpty() }) {
            Log.d("pinCodeView", "validatePin: MISSING PIN")
            errorMessage.g(pinCodeView.resources.getString(R.string.pin_pad_missing_pin_error))
            return
        }

        val allFilled = pinDigits.all { !it.d().isNullOrEmpty() }
        Log.d("pinCodeView", "validatePin: ${getPin()}")
        // This message is set before the check runs; the callback is expected to clear or replace
        // it.
        errorMessage.g(
            pinCodeView.context.getString(
                if (allFilled) R.string.pin_pad_empty_pin_error
                else R.string.pin_pad_incomplete_pin_error
            )
        )

        pinCodeView.validatePin.invoke(getPin())
        // The fields are cleared and focus goes back to the first digit, ready for a new attempt.
        pinDigit1.g("")
        pinDigit2.g("")
        pinDigit3.g("")
        pinDigit4.g("")
        pinCodeView.pinContainer.children.first().requestFocus()

    }
}
