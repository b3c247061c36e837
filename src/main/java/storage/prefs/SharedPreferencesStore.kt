/*
 * Implements KeyValueStore on SharedPreferences, storing each value as a ValueCodec-encoded string
 * and decoding it on reads; writes use apply, which commits asynchronously.
 */
package storage.prefs

import android.content.SharedPreferences
import codec.ValueCodec
import stores.KeyValueStore

public class SharedPreferencesStore(
    private val sharedPreferences: SharedPreferences,
    private val serializer: ValueCodec
) : KeyValueStore<String, Any?> {

    override fun readValue(key: String): Any? {
        // A missing key yields null without invoking the codec.
        return sharedPreferences.getString(key, null)?.let {
            serializer.deserialize(it)
        }
    }

    override fun clearAll() {
        sharedPreferences.edit().clear().apply()
    }

    override fun removeValue(key: String) {
        sharedPreferences.edit().remove( key ).apply()
    }

    override fun asMap(): Map<String, Any?> {
        // Every stored value is cast to String, so this relies on all entries having been written
        // through putString.
        return sharedPreferences.all.mapValues { (_, value) ->
            serializer.deserialize(value as String)
        }
    }

    override fun putValue(key: String, value: Any?) {
        sharedPreferences.edit().putString(key, serializer.serialize(value)).apply()
    }

    override fun putAllValues(from: Map<out String, Any?>) {
        val editor = sharedPreferences.edit()
        // All entries go through one editor and a single apply.
        from.forEach { editor.putString(it.key, serializer.serialize(it.value)) }
        editor.apply()
    }
    
}
