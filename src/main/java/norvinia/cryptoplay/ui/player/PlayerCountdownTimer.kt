package norvinia.cryptoplay.ui.player

import Q4.L_2
import android.os.CountDownTimer
import android.util.Log

/**
 * Ticks once per second; kind 0 drives PlayerActivity's elapsed time label, any other kind drives
 * L_2's countdown text.
 */
class PlayerCountdownTimer(private val target: Any, millis: Long, private val kind: Int) : CountDownTimer(millis, 1000) {
    override fun onTick(l: Long) {
        when (kind) {

            0 -> with (target as PlayerActivity) {
                // Skipped while the EPG timer runs so the two do not overwrite the same label.
                if (!isEpgTimerStarted) tvTime1.setText(getTimeText(player?.O()!!))
            }

            else -> with (target as L_2) {
                e.text = com.bumptech.glide.d.A(l / 1000)
            }
        }
    }

    override fun onFinish() {
        when (kind) {

            0 -> Log.d("PlayerActivity", "startPlayTimer onFinish")

            else -> with (target as L_2) {
                e.text = ""
            }
        }
    }

}
