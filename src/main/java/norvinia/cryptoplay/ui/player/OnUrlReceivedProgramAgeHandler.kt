/*
 * Takes the PIN entered for a program locked by age and checks it against the current program's
 * maximum age restriction. When there is no current program, a null limit is passed.
 */
package norvinia.cryptoplay.ui.player

import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse

internal class OnUrlReceivedProgramAgeHandler(
    private val activity: PlayerActivity,
    private val channelDetailsResponse: ChannelDetailsResponse
):Function1<Int,Unit>
{
    override fun invoke(pin: Int) {
        activity.parentalControlProvider.validatePin(
            pin, channelDetailsResponse.currentProgram?.maxAgeRestriction,
            OnUrlReceivedProgramPinResultHandler(activity, channelDetailsResponse)
        )
    }
}
