/*
 * Turns pairs into read-only maps; when a key repeats, the last value wins, since each pair goes
 * through put in order.
 */
package app.maps

public fun <K, V> emptyMap(): Map<K, V> = EmptyMap as Map<K, V>

@PublishedApi
internal fun <K, V> Map<K, V>.optimizeReadOnlyMap() = when (size) {
    0 -> emptyMap()
    1 -> toSingletonMap()
    else -> this
}

public fun <K, V, M : MutableMap<in K, in V>> Iterable<Pair<K, V>>.toMapTo(destination: M): M {
    destination.putAllPairs(this)
    return destination
}

public fun <K, V> Iterable<Pair<K, V>>.toMap(): Map<K, V> {
    if( this is Collection) {
        return when (size) {
            0 -> emptyMap()
            1 -> singletonMapOf( if (this is List) get(0) else iterator().next() )
            else -> toMapTo( LinkedHashMap(mapCapacity(size)) )
        }
    }
    // Without a known size, entries are collected first, and then zero or one entries are swapped
    // for the empty or singleton form.
    return toMapTo(LinkedHashMap()).optimizeReadOnlyMap()
}

public fun <K, V> MutableMap<in K, in V>.putAllPairs(pairs: Iterable<Pair<K, V>>) {
    for ((k, v) in pairs) {
        put(k, v)
    }
}
