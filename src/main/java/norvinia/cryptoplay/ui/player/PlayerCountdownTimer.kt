package norvinia.cryptoplay.ui.player

import android.os.CountDownTimer
import android.text.format.DateUtils
import android.util.Log
import android.widget.TextView

/**
 * Ticks once per second; kind 0 drives PlayerActivity's elapsed time label, any other kind drives
 * a countdown text view (the parental-control debug panel's).
 */
class PlayerCountdownTimer(private val target: Any, millis: Long, private val kind: Int) : CountDownTimer(millis, 1000) {
    override fun onTick(l: Long) {
        when (kind) {

            0 -> with (target as PlayerActivity) {
                // Skipped once cancelEpgTimer has stopped the timer.
                if (!isEpgTimerStopped) tvTime1.setText(getTimeText(player?.currentPosition!!))
            }

            else -> with (target as TextView) {
                text = DateUtils.formatElapsedTime(l / 1000)
            }
        }
    }

    override fun onFinish() {
        when (kind) {

            0 -> Log.d("PlayerActivity", "startPlayTimer onFinish")

            else -> with (target as TextView) {
                text = ""
            }
        }
    }

}
