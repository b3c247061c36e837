package app.ui.backpress

import androidx.activity.OnBackPressedCallback

/**
 * Build bridge, not the app's code: stands for src/main/java/app/ui/backpress/BackPressHandler.kt (still in
 * app.xml's exclusion list: its kinds name every tab fragment, EPGFragment among them) so that the settings
 * screen, which registers it, compiles. It stays disabled, so back does what the activity does by default.
 * Delete this file when BackPressHandler.kt joins the build.
 */
class BackPressHandler(val target: Any, val kind: Int) : OnBackPressedCallback(false) {
    override fun handleOnBackPressed() {}
}
