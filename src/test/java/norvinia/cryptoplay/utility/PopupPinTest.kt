/*
 * Robolectric test that shows PopupUtility's detail popup for an age-restricted item inside a bare
 * AppCompatActivity, using the signed-in demo user's UI info and a ParentalControlProvider. PIN
 * results reach the test through the PinResultListener, which appends them to results, and the
 * backend's verifyPIN requests record each PIN sent. The test types digits into PinCodeView's
 * fields and submits them, then waits for the backend's answer before checking how the pin view
 * and the item content swap.
 */
package norvinia.cryptoplay.utility

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import norvinia.cryptoplay.R
import norvinia.cryptoplay.TestSupport
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.PinCodeView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The detail popup of an age-locked item: a wrong PIN keeps it locked, the right one opens it. */
@RunWith(RobolectricTestRunner::class)
class PopupPinTest {
    companion object {
        @JvmStatic @BeforeClass fun up() = TestSupport.startBackend()
        @JvmStatic @AfterClass fun down() = TestSupport.stopBackend()
    }

    /**
     * These popup actions are not exercised here, so each callback does nothing.
     */
    private val noActions = object : PopupActionListener {
        override fun onConfirm() {}
        override fun onCancel() {}
        override fun onDismiss() {}
        override fun onRetry() {}
    }

    @Test
    fun lockedItemOpensOnlyWithTheUsersPin() {
        val dataManager = TestSupport.signIn("demo")
        // blockingGet waits for the server UI info that the popup needs before it is shown.
        val ui = dataManager.getUiServerInfo().blockingGet()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val item = HomeChildItem().apply { title = "Late movie"; setParentalLevel(16); setLockedByAgeRestriction(12) }
        val results = mutableListOf<ParentalControlPinResults>()
        val popup = PopupUtility()
        popup.show_detailview(activity, item, ui, ParentalControlProvider(dataManager), PinResultListener { results += it },
            noActions, PlaybackUpdateListener { _, _, _ -> }, 0, 0)
        val pinView = popup.mydialog.findViewById<PinCodeView>(R.id.viewPinCode)
        val main = popup.mydialog.findViewById<View>(R.id.layoutPopupItemMain)
        // While the item is locked, the PIN view covers it, and the item content is INVISIBLE
        // rather than GONE.
        assertEquals(View.VISIBLE, pinView.visibility)
        assertEquals(View.INVISIBLE, main.visibility)

        fun enter(pin: String) {
            // Each digit goes into its own field by index, so the PIN can be no longer than the
            // container has children.
            pin.forEachIndexed { i, digit -> (pinView.pinContainer.getChildAt(i) as EditText).setText(digit.toString()) }
            pinView.submitButton.performClick()
        }
        enter("9999")
        TestSupport.waitFor { results.size == 1 }
        // 9999 is not the demo user's PIN, so the backend answers WRONG_PIN and the item stays
        // hidden.
        assertEquals(ParentalControlPinResults.WRONG_PIN, results.last())
        TestSupport.waitFor { pinView.errorMessage.text.toString() == activity.getString(R.string.wrong_pin) }
        assertEquals(View.INVISIBLE, main.visibility)

        // 1234 is the PIN the backend accepts for demo, after which the popup swaps to the item
        // content.
        enter("1234")
        TestSupport.waitFor { results.size == 2 }
        assertEquals(ParentalControlPinResults.CORRECT, results.last())
        TestSupport.waitFor { main.visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, pinView.visibility)
        // Both attempts reached the server in order, which shows that each PIN is checked
        // remotely.
        val pins = TestSupport.backend.requests().filter { it["path"] == "user/verifyPIN" }.map { it["pin"] }
        assertEquals(listOf("9999", "1234"), pins)
    }
}
