/*
 * Handles the result of the program PIN check in the same way as the channel check. WRONG_PIN is
 * shown in the PIN panel, and CORRECT unlocks the screen and starts playback.
 */
package norvinia.cryptoplay.ui.player

import android.view.View
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults

internal class OnUrlReceivedProgramPinResultHandler(
    private val activity: PlayerActivity,
    private val channelDetailsResponse: ChannelDetailsResponse
): Function1<ParentalControlPinResults,Unit> {
    override fun invoke(pinCodeResult: ParentalControlPinResults) {
        activity.apply {
            when (pinCodeResult) {
                ParentalControlPinResults.WRONG_PIN -> pinCodeContent.showPinResult(pinCodeResult, null)

                ParentalControlPinResults.CORRECT -> {
                    // Unlocking order: remove the lock views, show the controls, hide the prompt,
                    // and only then start the stream through onUrlReceived.
                    pinCodeContent.visibility = View.GONE
                    hidePlaybackView.visibility = View.GONE
                    playerControlButtons.visibility = View.VISIBLE
                    activity.hidePinPrompt()
                    onUrlReceived(channelDetailsResponse)
                    // Controller auto-hide delay of 10 seconds, in milliseconds.
                    playerView.controllerShowTimeoutMs = 10 * 1000
                    // Playback is now unlocked, so the parental control flag is cleared and the
                    // cast button enabled.
                    isParentalControlEnabled = false
                    ibCast.isEnabled = true
                }

                else -> {}
            }
        }
    }
}
