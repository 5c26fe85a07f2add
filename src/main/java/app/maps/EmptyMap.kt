/*
 * Stateless read-only map whose every lookup answers empty: size 0, no keys or values, and get
 * always returns null.
 */
package app.maps

import java.io.Serializable

/**
 * The one empty read-only map that emptyMap() and toMap() hand out. Equal to every empty map.
 */
internal object EmptyMap : Map<Any?, Nothing>, Serializable {
    override val size: Int get() = 0
    override val entries: Set<Map.Entry<Any?, Nothing>> get() = emptySet()
    override val keys: Set<Any?> get() = emptySet()
    override val values: Collection<Nothing> get() = emptyList()

    override fun isEmpty(): Boolean = true
    override fun containsKey(key: Any?): Boolean = false
    override fun containsValue(value: Nothing): Boolean = false
    override fun get(key: Any?): Nothing? = null

    /**
     * Equality follows the Map contract, so an empty HashMap and this object compare equal in both
     * directions.
     */
    override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()
    /**
     * 0 is the sum of entry hash codes that the Map contract requires when there are no entries.
     */
    override fun hashCode(): Int = 0
    override fun toString(): String = "{}"

    // Deserialising gives back this same instance.
    private fun readResolve(): Any = EmptyMap
}
