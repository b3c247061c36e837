package callbacks

import norvinia.cryptoplay.utility.debugUtility.DebugOption

/** Told when a debug option is switched on or off in the debug menu. */
typealias DebugMenuListener = (DebugOption) -> Unit
