// Stand-in for Firebase Realtime Database's DataSnapshot: an unchanging view of the data at one
// location, with its children in the query's order.
package com.google.firebase.database

class DataSnapshot internal constructor(
    val ref: DatabaseReference,
    private val node: Any?,
    private val order: List<String>? = null
) {
    /** null, String, Long, Double, Boolean, or a Map of the children's values. */
    val value: Any?
        get() = Values.toPlain(node)

    /** Boxed numbers, String, or a plain class filled by property name; null when it doesn't fit. */
    fun <T> getValue(valueType: Class<T>): T? = Values.convert(node, valueType)

    fun exists(): Boolean = node != null

    fun child(path: String): DataSnapshot {
        val parts = Values.split(path)
        return DataSnapshot(ref.child(path), Values.at(node, parts))
    }

    fun hasChildren(): Boolean = node is Map<*, *>

    val childrenCount: Long
        get() = (node as? Map<*, *>)?.size?.toLong() ?: 0L

    val children: Iterable<DataSnapshot>
        get() {
            val map = node as? Map<*, *> ?: return emptyList()
            return (order ?: map.keys.map { it as String }).map { DataSnapshot(ref.child(it), map[it]) }
        }
}
