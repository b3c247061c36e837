package handlers

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * A request whose answer needs no screen update (the player's heartbeat): the answer is logged.
 */
class PlayerCallback3(private val kind: Int) : Consumer<Any?> {
    /**
     * The kind number tells the log lines of different requests apart. A null answer is logged as
     * "null".
     */
    override fun accept(response: Any?) {
        Timber.d("request %d answered: %s", kind, response)
    }
}
