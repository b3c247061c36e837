package l4

/**
 * The crash reporter's report-file store (Firebase Crashlytics, not served), as EpgComparator's
 * mode 15 reads it: [f] is the length of an event file's name before its priority suffix.
 */
object a_2 {
    @JvmField val f = 15
}
