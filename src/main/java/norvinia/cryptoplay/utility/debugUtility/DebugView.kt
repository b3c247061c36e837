package norvinia.cryptoplay.utility.debugUtility

import android.content.Context
import android.view.View

/** The view a debug option hands back; its content goes into the container it was given. */
open class DebugViewBase(context: Context) : View(context)

/**
 * Adds nothing to DebugViewBase, which stays open for other debug views.
 */
class DebugView(context: Context) : DebugViewBase(context)
