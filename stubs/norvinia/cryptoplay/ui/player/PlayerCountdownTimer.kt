package norvinia.cryptoplay.ui.player

import android.os.CountDownTimer

/**
 * Build bridge, not the app's code: stands for src/main/java/.../ui/player/PlayerCountdownTimer.kt (still in
 * app.xml's exclusion list: its kind 0 is the player screen's clock) so that the parental-control debug panel,
 * which counts its unlock down with it (kind 1), compiles; until then the countdown text stays empty. Delete
 * this file when PlayerCountdownTimer.kt joins the build.
 */
class PlayerCountdownTimer(private val target: Any, millis: Long, private val kind: Int) : CountDownTimer(millis, 1000) {
    override fun onTick(l: Long) {}
    override fun onFinish() {}
}
