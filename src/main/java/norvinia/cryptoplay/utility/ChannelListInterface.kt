package norvinia.cryptoplay.utility

import norvinia.cryptoplay.data.network.model.EPGEvent

/** A list screen that opens the detail popup: it hears of its updates and of an EPG event chosen. */
interface ChannelListInterface : PlaybackUpdateListener {
    /**
     * Called with the EPG event the user picked in the list.
     */
    fun onEpgEventSelected(epgEvent: EPGEvent)
}
