/*
 * Adapts a nullable state-change listener to a non-null one, so a null argument throws
 * NullPointerException.
 */
package norvinia.cryptoplay.utility.parentalControl

class AttachStateObserverCallback(private val onUpdate: (StateChange) -> Unit) : (StateChange?) -> Unit {
    override fun invoke(stateChange: StateChange?) {
        onUpdate.invoke(stateChange!!)
    }
}
