/*
 * Robolectric test of PinCodeView on its own, hosted in a ComponentActivity under a plain
 * Application instead of the app's own application class. Typing into the four digit fields moves
 * focus between them. The submit button, or Enter on the last field, validates the entry: a
 * complete one reaches resultCallback as a single Int and the fields are cleared, while an
 * incomplete one shows the missing-PIN error.
 */
package norvinia.cryptoplay.utility.parentalControl

import android.app.Application
import android.os.Looper
import android.view.KeyEvent
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.core.view.children
import norvinia.cryptoplay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PinCodeViewTest {
    @Test
    fun fourDigitsReachTheCallbackAsAnIntAndAMissingDigitIsAnError() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val pinView = PinCodeView(activity, null)
        activity.setContentView(pinView)
        // The container's children are taken to be the four EditText digit fields, in order.
        val pins = pinView.pinContainer.children.map { it as EditText }.toList()
        val entered = mutableListOf<Int>()
        pinView.resultCallback = { entered.add(it) }
        fun key(field: EditText, code: Int) = field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))

        // A digit moves on to the next field; delete on an empty field goes back.
        pins[0].setText("0")
        assertTrue(pins[1].hasFocus())
        key(pins[1], KeyEvent.KEYCODE_DEL)
        assertTrue(pins[0].hasFocus())
        pins[0].setText("1")
        pins[1].setText("2")
        pins[2].setText("3")
        pins[3].setText("4")
        pinView.submitButton.performClick()
        // Idling the main looper lets any queued main-thread work run before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        // The digits 1, 2, 3, 4 arrive as the Int 1234; afterwards every field is emptied and
        // focus returns to the first.
        assertEquals(listOf(1234), entered)
        assertEquals(listOf("", "", "", ""), pins.map { it.text.toString() })
        assertTrue(pins[0].hasFocus())

        // Enter on the last field validates: a missing digit shows the error, no callback.
        pins[0].setText("4")
        pins[1].setText("3")
        // The third field is left empty, so validation must fail.
        pins[3].setText("1")
        key(pins[3], KeyEvent.KEYCODE_ENTER)
        shadowOf(Looper.getMainLooper()).idle()
        // The list still holds only the first PIN, so no callback fired.
        assertEquals(listOf(1234), entered)
        assertEquals(activity.getString(R.string.pin_pad_missing_pin_error), pinView.errorMessage.text.toString())
    }
}
