/*
 * Takes the PIN entered for a channel locked by age and has the parental control provider check it
 * against the channel's maximum age restriction. OnUrlReceivedPinResultHandler then acts on the
 * result.
 */
package norvinia.cryptoplay.ui.player

import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse

internal class OnUrlReceivedMaxAgeHandler(
    private val activity: PlayerActivity,
    private val channelDetailsResponse: ChannelDetailsResponse
): Function1<Int,Unit>
{
    override fun invoke(pin: Int) {
        activity.parentalControlProvider.validatePin(
            pin, channelDetailsResponse.getMaxAgeRestriction(),
            OnUrlReceivedPinResultHandler(
                activity,
                channelDetailsResponse
            )
        )
    }
}
