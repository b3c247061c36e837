package norvinia.cryptoplay.ui.main

/**
 * The search list's row kinds (the list itself is EpgAdapter in search mode).
 */
object SearchAdapter {
    /**
     * The list's two row kinds: a heading row and a found item's row.
     */
    enum class TYPE { TITLE, RESULT }
}
