// Stand-in for Firebase Realtime Database's Query: a location plus an optional orderByChild and
// startAt/endAt range; listeners added here are removed only through the same location and query.
package com.google.firebase.database

internal data class QuerySpec(
    val path: List<String>,
    val orderChild: List<String>? = null,
    val hasStart: Boolean = false,
    val start: Any? = null,
    val hasEnd: Boolean = false,
    val end: Any? = null
)

open class Query internal constructor(internal val database: FirebaseDatabase, internal val spec: QuerySpec) {

    internal val ref: DatabaseReference
        get() = DatabaseReference(database, spec.path)

    fun orderByChild(path: String): Query = Query(database, spec.copy(orderChild = Values.split(path)))

    /**
     * Bounds are only Strings here; Firebase also takes numbers and booleans.
     */
    fun startAt(value: String?): Query = Query(database, spec.copy(hasStart = true, start = value))

    fun endAt(value: String?): Query = Query(database, spec.copy(hasEnd = true, end = value))

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listen(this, listener, false)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        database.listen(this, listener, true)
    }

    fun removeEventListener(listener: ValueEventListener) {
        database.unlisten(spec, listener)
    }

    /** The data at this location as of [root]: children in key order, or by the ordered child's value, within the range. */
    internal fun snapshotOf(root: Any?): DataSnapshot {
        val node = Values.at(root, spec.path)
        if (node !is Map<*, *> || (spec.orderChild == null && !spec.hasStart && !spec.hasEnd)) {
            return DataSnapshot(ref, node)
        }
        @Suppress("UNCHECKED_CAST")
        val children = node as Map<String, Any>
        val indexOf = { key: String -> if (spec.orderChild == null) key else Values.at(children[key], spec.orderChild) }
        val keys = children.keys
            .filter { !spec.hasStart || Values.compare(indexOf(it), spec.start) >= 0 }
            .filter { !spec.hasEnd || Values.compare(indexOf(it), spec.end) <= 0 }
            .sortedWith { a, b -> Values.compare(indexOf(a), indexOf(b)).takeIf { it != 0 } ?: Values.keyOrder.compare(a, b) }
        val kept = java.util.TreeMap<String, Any>(Values.keyOrder)
        keys.forEach { kept[it] = children.getValue(it) }
        return DataSnapshot(ref, if (kept.isEmpty()) null else kept, keys)
    }
}
