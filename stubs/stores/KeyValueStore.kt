package stores

/** Stand-in for the runtime-strings library's key-value store (not served): the members storage.prefs uses. */
interface KeyValueStore<K, V> {
    fun readValue(key: K): V
    fun putValue(key: K, value: V)
    fun putAllValues(from: Map<out K, V>)
    fun removeValue(key: K)
    fun clearAll()
    fun asMap(): Map<K, V>
}
