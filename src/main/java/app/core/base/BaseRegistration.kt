/*
 * Stores two untyped slots, primary and secondary, and each method casts them to the type it
 * needs, so the constructor used decides which methods work. register and unregister use primary
 * as the RegistrationReceiver and secondary as a D_2. removeSignal and isTransitionSkipped read
 * primary as a V_2, and wrapMenuItem and buildLoadData read it as a Context.
 */
package app.core.base

import receivers.RegistrationReceiver
import loaders.ItemActionListeners
import loaders.Loader
import loaders.LoaderFactory
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.D_2
import androidx.fragment.app.SpecialEffectsController
import androidx.fragment.app.V_2
import androidx.fragment.app.W_2
import menuwrapper.MenuItemWrapper
import java.io.File
import collection.CompactMap
import signals.OperationSignal
import supportmenu.WrappableItem

abstract class BaseRegistration : ItemActionListeners {
    var primary: Any? = null
    var secondary: Any? = null

    constructor(primary: Any?, secondary: Any?) {
        this.primary = primary
        this.secondary = secondary
    }

    constructor(context: Context) {
        this.primary = context
    }

    constructor(activity: D_2) {
        this.secondary = activity
    }

    abstract fun getIntentFilter(): IntentFilter

    abstract fun getFlags(): Int

    abstract fun onBind()
    /**
     * Unregisters first, so repeated calls never leave a second receiver registered; a filter with
     * no actions therefore leaves nothing registered.
     */
    fun register() {
        unregister()
        val filter = getIntentFilter()
        if (filter.countActions() == 0) {
            return
        }
        val receiver: RegistrationReceiver? = primary as RegistrationReceiver?
        if (receiver == null) {
            // Created only when primary holds no receiver yet.
            primary = RegistrationReceiver(this, 1)
        }
        (secondary as D_2).G.registerReceiver(primary as RegistrationReceiver, filter)
    }

    fun unregister() {
        val receiver: RegistrationReceiver? = primary as RegistrationReceiver?
        if (receiver != null) {
            try {
                val dispatcher = (secondary as D_2).G
                dispatcher.unregisterReceiver(primary as RegistrationReceiver)
            } catch (e: IllegalArgumentException) {
                // The receiver was not registered.
            }

            // Cleared even if unregistering threw, so the next register builds a fresh receiver.
            primary = null
        }
    }

    fun removeSignal() {
        val operation: V_2 = primary as V_2
        val signal: OperationSignal = secondary as OperationSignal
        val pendingSignals = operation.e
        // b() runs only when this call removed the signal and left operation.e empty, so repeating
        // the call with the same signal does not run it again.
        if (pendingSignals.remove(signal) && pendingSignals.isEmpty()) {
            operation.b()
        }
    }

    fun wrapMenuItem(item: MenuItem): MenuItem {
        val premium = item
        if (premium is WrappableItem) {
            if (secondary as CompactMap? == null) {
                secondary = CompactMap()
            }
            // Cached per item, so the same WrappableItem maps to the same wrapper on every call;
            // items of other types pass through unchanged.
            var wrappedItem = (secondary as CompactMap)[premium] as MenuItem?
            if (wrappedItem == null) {
                wrappedItem = MenuItemWrapper(primary as Context, premium)
                (secondary as CompactMap).put(premium, wrappedItem)
            }
            return wrappedItem
        }
        return item
    }

    fun isTransitionSkipped(): Boolean {
        val operation: V_2 = primary as V_2
        val container: View = operation.c.c0
        val currentState = W_2.a(container)
        val expectedState: SpecialEffectsController.Operation.State = operation.a
        // True on a match, or when neither state is VISIBLE. For example, GONE against INVISIBLE
        // gives true, while VISIBLE against GONE gives false.
        return currentState == expectedState || (currentState != SpecialEffectsController.Operation.State.VISIBLE && expectedState != SpecialEffectsController.Operation.State.VISIBLE)
    }

    override fun buildLoadData(factory: LoaderFactory): Loader {
        // secondary must hold the model Class, which is the target type for both the File loader
        // and the Uri loader.
        val fileModel = factory.build(File::class.java, (secondary as Class<*>))
        val uriModel = factory.build(Uri::class.java, (secondary as Class<*>))
        return MediaUriLoader(
            primary as Context,
            fileModel,
            uriModel,
            (secondary as Class<*>)
        )
    }
}
