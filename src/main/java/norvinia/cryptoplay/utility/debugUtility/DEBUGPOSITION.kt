package norvinia.cryptoplay.utility.debugUtility

/** Where a debug option's view goes: over the player, or on top of the home screen. */
enum class DEBUGPOSITION { overlay, onTopOfHome }
