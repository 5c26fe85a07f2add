/*
 * Builds one-entry read-only maps through Collections.singletonMap, and sizes a HashMap so a given
 * entry count fits under its 0.75 load factor.
 */
package app.maps

import java.util.Collections

/**
 * A read-only map holding only the given pair.
 */
internal fun <K, V> singletonMapOf(pair: Pair<K, V>): Map<K, V> =
    Collections.singletonMap(pair.first, pair.second)

/**
 * A read-only copy of a map that holds exactly one entry.
 */
internal fun <K, V> Map<out K, V>.toSingletonMap(): Map<K, V> {
    // The receiver must hold at least one entry: on an empty map next() throws
    // NoSuchElementException, and any entries after the first are dropped.
    val entry = entries.iterator().next()
    return Collections.singletonMap(entry.key, entry.value)
}

/**
 * The initial capacity for a HashMap (load factor 0.75) that holds expectedSize entries without
 * rehashing.
 */
internal fun mapCapacity(expectedSize: Int): Int = when {
    expectedSize < 0 -> expectedSize
    expectedSize < 3 -> expectedSize + 1
    // Example: 12 entries give 12 / 0.75 + 1 = 17; sizes below 3 just add one, and negative sizes
    // come back unchanged.
    expectedSize < (1 shl 30) -> ((expectedSize / 0.75f) + 1.0f).toInt()
    else -> Int.MAX_VALUE
}
