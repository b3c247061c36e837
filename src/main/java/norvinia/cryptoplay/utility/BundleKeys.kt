package norvinia.cryptoplay.utility

/** Keys of the values the screens hand each other in navigation arguments. */
object BundleKeys {
    /**
     * Sender and receiver must use this same string, or the argument reads as absent.
     */
    const val CATEGORY_RESPONSE = "categoryResponse"
}
