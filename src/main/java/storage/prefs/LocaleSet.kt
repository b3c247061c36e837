/*
 * Presents a LocaleStore as a MutableSet<Locale>, reading through locales and writing through
 * putLocale, removeLocale and clearStore delegated to the given TaskPair.
 */
package storage.prefs

import localization.TaskPair
import stores.LocaleStore
import java.util.Locale

internal class LocaleSet(store: TaskPair) :
    MutableSet<Locale>,
    LocaleStore<Locale> by store {

    override val size: Int get() = locales.size

    override fun contains(element: Locale): Boolean = locales.contains(element)

    override fun containsAll(elements: Collection<Locale>): Boolean = locales.containsAll(elements)

    override fun isEmpty(): Boolean = locales.isEmpty()

    override fun add(element: Locale): Boolean {
        // Returns true only when the locale was absent and has now been stored.
        val exists = findLocale(element) != null
        if (! exists) putLocale(element)
        return ! exists
    }

    override fun addAll(elements: Collection<Locale>): Boolean {
        // When every element is already present nothing is written; otherwise the whole collection
        // is passed to putAllLocales, including locales already stored.
        val exists = containsAll(elements)
        if (! exists) putAllLocales(elements)
        return ! exists
    }


    override fun clear() = clearStore()

    /**
     * Iterates over a copy, so the iterator's remove leaves the store unchanged.
     */
    override fun iterator(): MutableIterator<Locale> = locales.toMutableSet().iterator()

    override fun remove(element: Locale): Boolean {
        val exists = findLocale(element) != null
        if (exists) removeLocale(element)
        return exists
    }

    override fun removeAll(elements: Collection<Locale>): Boolean {
        // The copy only tests whether any element is present; if so, removeLocale is then called
        // for every element.
        val exists = locales.toMutableSet().removeAll(elements.toSet())
        if (exists) elements.forEach { removeLocale(it) }
        return exists
    }

    override fun retainAll(elements: Collection<Locale>): Boolean {
        // The store is cleared and refilled with the locales that are also in elements. The result
        // is true when any locale was dropped.
        val kept = locales.toMutableSet()
        val exists = kept.retainAll(elements.toSet())
        clearStore()
        putAllLocales( kept )
        return exists
    }
}
