/*
 * One listener class serves three sign-on controls, chosen by the action code given at
 * construction. Code 0 toggles password visibility, 1 starts sign-in with a debounce, and any
 * other value counts taps towards revealing the custom URL field. All the state it changes
 * (passwordVisible, lastClickTime, customUrlTapCount) lives on the activity. Listeners built for
 * different controls therefore share that state through it.
 */
package norvinia.cryptoplay.ui.signon

import android.os.SystemClock
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.Toast
import norvinia.cryptoplay.R

class SignOnClickListener(private val activity: SignOnActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        with(activity) {
            when (action) {
                // Toggle password visibility
                0 -> {
                    passwordVisible = !passwordVisible
                    Log.d("SignOn", "togglePasswordVisibility: $passwordVisible")
                    // Hidden mode combines the text class with the password variation to mask
                    // characters; visible mode switches to the visible-password variation and
                    // swaps the icon.
                    if (!passwordVisible) {
                        etPassword.inputType = (InputType.TYPE_CLASS_TEXT
                                or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        toggleShowPasswordButton.setImageResource(R.drawable.ic_button_password_blind)
                    } else {
                        etPassword.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        toggleShowPasswordButton.setImageResource(R.drawable.ic_button_password_view)
                    }
                    // Set the cursor to the end of the text
                    etPassword.setSelection(etPassword.length())
                }

                // Sign in, ignoring clicks that come too quickly after the last one
                1 -> {
                    // With a 1000 ms interval and a last click at 5000 ms, a click at 5600 ms is
                    // ignored (600 < 1000), while one at 6000 ms runs the two sign-in steps in
                    // order.
                    if (SystemClock.elapsedRealtime() - lastClickTime >= clickIntervalMs) {
                        lastClickTime = SystemClock.elapsedRealtime()
                        prepareSignIn()
                        requestCustomUrlCertificate()
                    }
                }

                // Reveal the custom URL field after repeated taps
                else -> {
                    if (presenter.uiResponse().defaultCustomUrlHidden == false) {
                        // Counting runs only while the hidden flag is exactly false; the tap that
                        // pushes the count past 4, and each later one, shows the field, resets its
                        // text and shows the toast again.
                        customUrlTapCount++
                        if (customUrlTapCount > 4) {
                            etCustomUrl.visibility = View.VISIBLE
                            etCustomUrl.setText("https://")
                            if (presenter.defaultCustomUrl() != null) {
                                etCustomUrl.setText(presenter.defaultCustomUrl())
                            }
                            Toast.makeText(this, "Custom URL enabled!", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }
}
