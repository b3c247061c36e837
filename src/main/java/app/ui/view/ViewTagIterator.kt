/*
 * Keeps iteration state over a MapBuilder's slots and, through the same four fields, a view
 * property stored natively or in a view tag. The map constructor captures modCount and moves to
 * the first live slot, hasNext compares index with the map's length, and remove deletes the last
 * returned slot and re-syncs modCount. getTagValue and setTagValue use the abstract native methods
 * on new enough SDKs and a typed view tag otherwise.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.view

import android.os.Build
import android.view.View
import androidx.core.view.U_2
import androidx.core.view.a_2
import androidx.core.view.b_2
import support.InstanceHolder
import java.nio.ByteBuffer
import java.util.ConcurrentModificationException
import kotlin.collections.builders.MapBuilder

/**
 * Shared base for iterating a [MapBuilder]'s entries and for a view property kept either
 * natively or in a view tag; the same fields serve each use.
 */
abstract class ViewTagIterator {

    var index: Int = 0

    var source: Any? = null

    /**
     * Map use: slot last returned, or -1 when none; tag use: minimum SDK_INT for the native path;
     * readShort: base buffer offset.
     */
    var lastIndex: Int = 0

    var modCount: Int = 0

    abstract fun isValueValid(value: Any?, tagValue: Any?): Boolean

    abstract fun writeValue(view: View, tagValue: Any?)

    abstract fun readValue(view: View): Any?

    constructor() {
        if (InstanceHolder.instance == null) {
            InstanceHolder.instance = InstanceHolder()
        }
    }

    constructor(map: MapBuilder<*, *>) {
        this.source = map
        this.lastIndex = -1
        this.modCount = map.modCount
        advanceToNextEntry()
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(variant: Int)

    fun advanceToNextEntry() {
        // Negative presence entries mark empty slots, so index stops only on a live entry or at
        // length.
        while (index < (source as MapBuilder<*, *>).length && (source as MapBuilder<*, *>).presenceArray[index] < 0) index++
    }

    fun hasNext(): Boolean = index < (source as MapBuilder<*, *>).length

    fun getTagValue(view: View): Any? {
        if (Build.VERSION.SDK_INT >= lastIndex) return readValue(view)
        val tag = view.getTag(index)
        // A tag of another type, or no tag, reads as null.
        return if ((source as Class<*>).isInstance(tag)) tag else null
    }

    fun setTagValue(view: View, tagValue: Any?) {
        if (Build.VERSION.SDK_INT >= lastIndex) { writeValue(view, tagValue) } else {
            val tag = getTagValue(view)
            // Writes only when the subclass accepts the change from the current tag value.
            if (isValueValid(tag, tagValue)) {
                val accessibilityDelegate = U_2.c(view)
                val delegateCompat = if (accessibilityDelegate == null) null else {
                    if (accessibilityDelegate is a_2)
                        accessibilityDelegate.a else b_2(accessibilityDelegate)
                }
                U_2.m(view, (delegateCompat ?: b_2()))
                view.setTag(index, tagValue)
                U_2.h(view, modCount)
            }
        }
    }

    fun remove() {
        checkForComodification()
        check(lastIndex != -1) { "Call next() before removing element from the iterator." }
        (source as MapBuilder<*, *>).checkIsMutable()
        (source as MapBuilder<*, *>).f(lastIndex)
        lastIndex = -1
        modCount = (source as MapBuilder<*, *>).modCount
    }

    fun checkForComodification() {
        if ((source as MapBuilder<*, *>).modCount != modCount) throw ConcurrentModificationException()
    }

    fun readShort(offset: Int): Int {
        return if (offset >= modCount) 0
        else ((source as ByteBuffer).getShort(lastIndex + offset)).toInt()
    }
}
