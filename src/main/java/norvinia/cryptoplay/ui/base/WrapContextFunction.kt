/*
 * Passes each Context through ContextWrapper.wrapContext and returns the result.
 */
package norvinia.cryptoplay.ui.base

import android.content.Context
import wrapper.ContextWrapper

class WrapContextFunction : (Context) -> Context {
    override fun invoke(context: Context) = ContextWrapper.wrapContext(context)
}
