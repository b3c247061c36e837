/*
 * Exposes a KeyValueStore as a MutableMap by delegating the store's methods to the given store and
 * mapping each map operation onto them.
 */
package storage.prefs

import stores.KeyValueStore

public class KeyValueMap(keyValueStore: KeyValueStore<String, Any?>) :
    KeyValueStore<String, Any?> by keyValueStore,
    MutableMap<String, Any?> {
    override fun get(key: String): Any? = readValue( key )

    override fun put(
        key: String,
        value: Any?
    ): Any? {
        // Reads the old value before writing, so put returns the previous value or null, as
        // MutableMap requires.
        return this[key].also { putValue(key, value) }
    }

    override fun putAll(from: Map<out String, Any?>) = putAllValues( from )

    override fun remove(key: String): Any? {
        return get( key ).also { removeValue(key) }
    }

    override fun clear() = clearAll()

    override val size: Int get() = asMap().size

    override fun containsKey(key: String) = asMap().containsKey( key )

    override fun containsValue(value: Any?) = asMap().containsValue( value )

    override fun isEmpty(): Boolean = asMap().isEmpty()

    /**
     * values, keys and entries come from a fresh copy, so edits through these views never reach
     * the store.
     */
    override val values: MutableCollection<Any?>
        get() = asMap().toMutableMap().values

    override val keys: MutableSet<String>
        get() = asMap().toMutableMap().keys

    override val entries: MutableSet<MutableMap.MutableEntry<String,Any?>>
        get() = asMap().toMutableMap().entries

}
