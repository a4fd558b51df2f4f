// Part of the stand-in for Firebase Realtime Database: how values are stored (maps of children in
// key order, Strings, Longs, Doubles, Booleans; never an empty map), read back and seeded.
package com.google.firebase.database

import java.io.File
import java.util.TreeMap
import org.json.JSONObject

internal object Values {
    /** Keys that are whole 32-bit numbers first, by number; then the rest as strings. */
    val keyOrder = Comparator<String> { a, b ->
        val x = asIndex(a)
        val y = asIndex(b)
        when {
            x != null && y != null -> x.compareTo(y)
            x != null -> -1
            y != null -> 1
            else -> a.compareTo(b)
        }
    }

    private fun asIndex(key: String): Int? = key.toIntOrNull()?.takeIf { it.toString() == key }

    fun split(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

    fun at(node: Any?, path: List<String>): Any? {
        var current = node
        for (part in path) current = (current as? Map<*, *>)?.get(part) ?: return null
        return current
    }

    /** A copy of [node] with [value] at [path]; maps left empty disappear. */
    fun put(node: Any?, path: List<String>, value: Any?): Any? {
        if (path.isEmpty()) return value
        val map = TreeMap<String, Any>(keyOrder)
        @Suppress("UNCHECKED_CAST")
        if (node is Map<*, *>) map.putAll(node as Map<String, Any>)
        val child = put(map[path[0]], path.subList(1, path.size), value)
        if (child == null) map.remove(path[0]) else map[path[0]] = child
        return if (map.isEmpty()) null else map
    }

    /** The stored form of a written value. */
    fun normalize(value: Any?): Any? = when (value) {
        // Beans and Lists throw here, where Firebase writes beans through their getters and lists
        // as children keyed 0, 1, 2.
        null, is String, is Boolean -> value
        is Double, is Float -> value.toDouble().let { if (it == Math.rint(it) && Math.abs(it) < 9.0e15) it.toLong() else it }
        is Number -> value.toLong()
        is Map<*, *> ->
            if (value.size == 1 && value[".sv"] == "timestamp") System.currentTimeMillis()
            else children(value.entries.map { it.key.toString() to it.value })
        else -> throw IllegalArgumentException("The database stand-in stores no " + value.javaClass.name)
    }

    private fun children(entries: List<Pair<String, Any?>>): Any? {
        val map = TreeMap<String, Any>(keyOrder)
        for ((key, v) in entries) normalize(v)?.let { map[key] = it }
        return if (map.isEmpty()) null else map
    }

    fun toPlain(node: Any?): Any? =
        if (node is Map<*, *>) node.entries.associateTo(LinkedHashMap()) { it.key as String to toPlain(it.value) } else node

    @Suppress("UNCHECKED_CAST")
    fun <T> convert(node: Any?, type: Class<T>): T? {
        if (node == null) return null
        val number = node as? Number
        // Only String, Long and classes filled by setters convert; Double, Boolean or Integer give
        // null, where Firebase converts or throws.
        val result: Any? = when (type) {
            String::class.java -> node as? String
            Long::class.javaObjectType, Long::class.javaPrimitiveType -> number?.toLong()
            else -> if (node is Map<*, *>) fill(node, type) else null
        }
        return result as T?
    }

    /** A new [type] (no-argument constructor) with each child set through the setter of the same name. */
    private fun <T> fill(node: Map<*, *>, type: Class<T>): T {
        val bean = type.getDeclaredConstructor().newInstance()
        for ((key, child) in node) {
            val setter = type.methods.firstOrNull {
                it.parameterCount == 1 && it.name == "set" + (key as String).replaceFirstChar { c -> c.uppercaseChar() }
            } ?: continue
            convert(child, setter.parameterTypes[0])?.let { setter.invoke(bean, it) }
        }
        return bean
    }

    /** The tree from the JSON file named by the system property "firebase.database.seed", if any. */
    fun seed(): Any? {
        val file = System.getProperty("firebase.database.seed") ?: return null
        return normalize(fromJson(JSONObject(File(file).readText())))
    }

    private fun fromJson(json: Any?): Any? = when (json) {
        is JSONObject -> json.keys().asSequence().associateWith { fromJson(json.get(it)) }
        JSONObject.NULL -> null
        else -> json
    }

    /** Firebase's order of values: null, false, true, numbers, strings, then objects. */
    fun compare(a: Any?, b: Any?): Int {
        fun rank(v: Any?) = when (v) {
            null -> 0
            false -> 1
            true -> 2
            is Number -> 3
            is String -> 4
            else -> 5
        }
        val byRank = rank(a).compareTo(rank(b))
        return when {
            byRank != 0 -> byRank
            a is Number -> a.toDouble().compareTo((b as Number).toDouble())
            a is String -> a.compareTo(b as String)
            else -> 0
        }
    }
}
