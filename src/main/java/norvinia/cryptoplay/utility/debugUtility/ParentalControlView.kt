/*
 * Builds a parental control debug panel inside the given container. It inflates the player layout
 * and shows a status summary and a countdown that follow the provider's timer state, plus spinners
 * for a level and a time delay. The provider's state observer is tied to the activity's lifecycle;
 * it cancels the countdown on ACTIVE or NOT_ACTIVE and starts a fresh one on ACTIVE. The spinner
 * listeners only store their choices in selectedLevel and selectedTimeDelay.
 */
package norvinia.cryptoplay.utility.debugUtility

import android.app.Activity
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import norvinia.cryptoplay.R
import norvinia.cryptoplay.ui.player.PlayerCountdownTimer
import norvinia.cryptoplay.utility.parentalControl.DefaultParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlConstants
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlTimerState
import app.databinding.PlayerBinding
import actions.ClickDispatcher
import java.time.LocalDateTime
import java.time.ZoneOffset

class ParentalControlView(activity: Activity, viewHolder: FrameLayout, parentalControlProvider: ParentalControlProvider) : DebugViewBase(activity) {
    val levelSelections: List<Int> = ParentalControlConstants.LEVEL_SELECTIONS
    var timerSelections: List<Long> = ParentalControlConstants.TIMER_SELECTIONS

    /**
     * Seconds, like the entries of timerSelections: 60 * 15 is 900, i.e. 15 minutes.
     */
    var selectedTimeDelay: Long = 60L * 15
    var selectedLevel = 15
    var timer: CountDownTimer? = null

    init {


        Log.d("DEBUGVIEW", "init: ")
        val inflator = LayoutInflater.from(activity)
        // Inflated without attaching, so the container's layout params apply, and then added to
        // the container explicitly.
        val view = inflator.inflate(R.layout.player, viewHolder, false);
        viewHolder.addView(view)

        val binding = PlayerBinding.bind(view)

        Log.d("DEBUGVIEW", "init: 2")

        (activity as LifecycleOwner).run {
            (parentalControlProvider as DefaultParentalControlProvider).attachParentalControlStateObserver(this) {
                if(it.state == ParentalControlTimerState.NOT_ACTIVE){

                    timer?.cancel()
                }
                if(it.state == ParentalControlTimerState.ACTIVE) timer?.cancel()
                // getTimeLeft() is in seconds, as its use with epoch seconds below shows, so it is
                // multiplied by 1000. The new timer is kept in timer so that call() can stop it.
                if(it.state == ParentalControlTimerState.ACTIVE) timer = PlayerCountdownTimer(binding.countdownText, parentalControlProvider.getTimeLeft() * 1000, 1).start()

                // delayConstant / 60 is integer division, so 900 shows as 15 minutes. Both times
                // are printed as UTC and show N/A while the timer is inactive.
                binding.statusText.text = "Current set THRESHOLD: ${parentalControlProvider.delayConstant / 60} minutes\n" +
                    "Currently unlocked up to P-Level: ${it.level}\n" +
                    "UNLOCKED AT: ${if(!parentalControlProvider.isTimerActive()) "N/A" else LocalDateTime.ofEpochSecond(parentalControlProvider.dataManager.store.unlockedUntilEpochSeconds(),0, ZoneOffset.UTC)}\n" +
                    "Will Lock AT: ${if(!parentalControlProvider.isTimerActive()) "N/A" else LocalDateTime.ofEpochSecond(LocalDateTime.now().toEpochSecond(ZoneOffset.UTC) + parentalControlProvider.getTimeLeft(),0, ZoneOffset.UTC)}"
            }
        }

        val adapterLevel = ArrayAdapter<Int>(activity, android.R.layout.simple_spinner_item)
        adapterLevel.addAll(levelSelections)
        adapterLevel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.levelSpinner.adapter = adapterLevel

        val adapterTimer = ArrayAdapter<Long>(activity, android.R.layout.simple_spinner_item)
        // Each seconds entry is shown as whole minutes, e.g. 900 as 15, in the same order as
        // timerSelections.
        adapterTimer.addAll(timerSelections.map { it / 60 })
        adapterTimer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.timerSpinner.adapter = adapterTimer

        // Level 15 is preselected to match selectedLevel, and the timer spinner starts at the
        // provider's current delay.
        binding.levelSpinner.setSelection(levelSelections.indexOf(15))
        binding.timerSpinner.setSelection(timerSelections.indexOf(parentalControlProvider.delayConstant))

        binding.levelSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                selectedLevel = parent.getItemAtPosition(position) as Int
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // With nothing selected, the first entry of the list becomes the choice; the timer
                // spinner does the same below.
                selectedLevel = parent.getItemAtPosition(0) as Int
            }
        })

        binding.timerSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The spinner shows minutes, so the seconds value is read from timerSelections.
                selectedTimeDelay = timerSelections[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                selectedTimeDelay =
                    timerSelections[0]
            }
        })


        binding.closeButton.setOnClickListener(ClickDispatcher(parentalControlProvider, 17, this))
    }

}
