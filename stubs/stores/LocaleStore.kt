package stores

/** Stand-in for the runtime-strings library's locale store (not served): the members LocaleSet uses. */
interface LocaleStore<T> {
    val locales: Set<T>
    fun findLocale(locale: T): T?
    fun putLocale(locale: T)
    fun putAllLocales(locales: Collection<T>)
    fun removeLocale(locale: T)
    fun clearStore()
}
