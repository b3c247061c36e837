package norvinia.cryptoplay.data.network.model

import androidx.annotation.Keep

/**
 * Container for three {@link EPGEvent}: one current and two subsequent
 */
@Keep
class EPGTripleEvent
/**
 *
 * @param event0 current EPGEvent
 * @param event1 first subsequent event
 * @param event2 second subsequent event
 */
    (var event0: EPGEvent, var event1: EPGEvent, var event2: EPGEvent) {

    var epgchannel: EPGChannel? = null

    var posterUrl: String = ""

    /**
     * Single-event constructor
     *
     * @param event0 the current event
     */
    constructor(event0: EPGEvent) : this(event0, EPGEvent(), EPGEvent()) {}

    /**
     * Two-event constructor
     *
     * @param event0 the current event
     * @param event1 the subsequent event
     */
    constructor(event0: EPGEvent, event1: EPGEvent) : this(event0, event1, EPGEvent()) {}

    // Each event adds its own multi-line text, so the output spans several lines per event.
    override fun toString(): String = "EPGTripleEvent: \n" + event0 + "\n" + event1 + "\n" + event2

    companion object {
        const val TAG = "EPGTripleEvent"
    }
}
