/*
 * Collects four PIN digits from LiveData fields bound to a PinCodeView and turns them into a
 * number. On validation it hides the keyboard and shows an error if any digit is missing.
 * Otherwise it passes the PIN to the view's result callback, then clears the digits and returns
 * focus to the first field.
 */
package norvinia.cryptoplay.utility.parentalControl

import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager
import androidx.core.view.children
import androidx.lifecycle.MutableLiveData
import norvinia.cryptoplay.R

class PinInputController(
    val pinCodeView: PinCodeView
) {

    @JvmField internal val pinDigit1 = MutableLiveData<String>()
    @JvmField internal val pinDigit2 = MutableLiveData<String>()
    @JvmField internal val pinDigit3 = MutableLiveData<String>()
    @JvmField internal val pinDigit4 = MutableLiveData<String>()
    @JvmField val errorMessage = MutableLiveData<String>()

    private val pinDigits = listOf(pinDigit1, pinDigit2, pinDigit3, pinDigit4)

    /**
     * Digits are joined and parsed, so "1","2","3","4" gives 1234 and "0","0","1","2" gives 12; -1
     * is returned while any digit is empty.
     */
    fun getPin(): Int {
        Log.d("pinCodeView", "asInt: ${pinDigits.map { it.value }.joinToString("")}")
        if (pinDigits.any { it.value.isNullOrEmpty() })
            return -1
        return pinDigits.map { it.value }.joinToString("").toInt()
    }

    fun validatePin() {
        val imm = pinCodeView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden before the check, so it closes on both the error path and the
        // success path.
        imm.hideSoftInputFromWindow(pinCodeView.windowToken, 0)

        if (pinDigits.any { it.value.isNullOrEmpty() }) {
            Log.d("pinCodeView", "validatePin: MISSING PIN")
            errorMessage.setValue(pinCodeView.resources.getString(R.string.pin_pad_missing_pin_error))
            return
        }

        Log.d("pinCodeView", "validatePin: ${getPin()}")
        // The earlier message is cleared before the check runs; the callback's result replaces it.
        errorMessage.setValue("")

        pinCodeView.resultCallback?.invoke(getPin())
        // The fields are cleared after the callback so the next entry starts empty whatever the
        // result.
        pinDigit1.setValue("")
        pinDigit2.setValue("")
        pinDigit3.setValue("")
        pinDigit4.setValue("")
        pinCodeView.pinContainer.children.first().requestFocus()

    }
}
