/*
 * Acts on the outcome of the channel PIN check. A wrong PIN is reported in the PIN panel, while a
 * correct PIN lifts the lock and starts playback; other results change nothing.
 */
package norvinia.cryptoplay.ui.player

import android.view.View
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults

internal class OnUrlReceivedPinResultHandler(
    private val activity: PlayerActivity,
    private val channelDetailsResponse: ChannelDetailsResponse
):Function1<ParentalControlPinResults,Unit>{
    override fun invoke(pinCodeResult: ParentalControlPinResults) {
        activity.apply {
            when (pinCodeResult) {
                ParentalControlPinResults.WRONG_PIN -> {
                    pinCodeContent.showPinResult(pinCodeResult, null)
                }

                ParentalControlPinResults.CORRECT -> {
                    // The PIN panel and playback cover are hidden and the controls shown before
                    // onUrlReceived runs, so playback starts with the lock already gone.
                    pinCodeContent.visibility = View.GONE
                    hidePlaybackView.visibility = View.GONE
                    playerControlButtons.visibility = View.VISIBLE
                    activity.hidePinPrompt()
                    onUrlReceived(channelDetailsResponse)
                    // 10 * 1000 ms keeps the player controller visible for 10 seconds.
                    playerView.controllerShowTimeoutMs =
                        10 * 1000
                    // Clears the activity's parental control flag and allows casting now that the
                    // PIN has passed.
                    isParentalControlEnabled = false
                    ibCast.isEnabled = true
                }
                else -> {}
            }
        }
    }
}
