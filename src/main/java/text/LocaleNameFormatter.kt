package text

/** Builds a name from a base name and a suffix, e.g. a key alias from the package name. */
object LocaleNameFormatter {
    /**
     * Plain concatenation, no separator: "app" and ".key" give "app.key".
     */
    fun format(name: String, suffix: String): String = name + suffix
}
