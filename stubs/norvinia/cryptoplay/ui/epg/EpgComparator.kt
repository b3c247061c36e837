package norvinia.cryptoplay.ui.epg

/**
 * Build bridge, not the app's code: stands for the EPG area's comparators (src/main/java/norvinia/
 * cryptoplay/ui/epg/EpgComparator.kt, still excluded) so that the player's channel-list handler,
 * which sorts with it, compiles; it orders nothing here. Delete this file when EpgComparator.kt
 * joins the build.
 */
class EpgComparator(val mode: Int) : Comparator<Any> {
    override fun compare(current: Any, other: Any) = 0
}
