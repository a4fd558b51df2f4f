// Part of the stand-in for Firebase Realtime Database: how values are stored (maps of children in
// key order, Strings, Longs, Doubles, Booleans; never an empty map), read back and seeded.
package com.google.firebase.database

import java.io.File
import java.lang.reflect.Modifier
import java.util.TreeMap
import org.json.JSONArray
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
        null, is String, is Boolean -> value
        is Double, is Float -> value.toDouble().let { if (it == Math.rint(it) && Math.abs(it) < 9.0e15) it.toLong() else it }
        is Number -> value.toLong()
        is Char, is Enum<*> -> value.toString()
        is Map<*, *> ->
            if (value.size == 1 && value[".sv"] == "timestamp") System.currentTimeMillis()
            else children(value.entries.map { it.key.toString() to it.value })
        is Collection<*> -> children(value.mapIndexed { i, v -> i.toString() to v })
        is Array<*> -> children(value.mapIndexed { i, v -> i.toString() to v })
        else -> children(properties(value))
    }

    private fun children(entries: List<Pair<String, Any?>>): Any? {
        val map = TreeMap<String, Any>(keyOrder)
        for ((key, v) in entries) normalize(v)?.let { map[key] = it }
        return if (map.isEmpty()) null else map
    }

    /** A plain object's values by property name: public getters, then public fields. */
    private fun properties(bean: Any): List<Pair<String, Any?>> {
        val found = LinkedHashMap<String, Any?>()
        for (m in bean.javaClass.methods) {
            if (Modifier.isStatic(m.modifiers) || m.parameterCount != 0 || m.declaringClass == Any::class.java) continue
            val name = when {
                m.name.startsWith("get") && m.name.length > 3 -> m.name.substring(3)
                m.name.startsWith("is") && m.name.length > 2 && m.returnType == java.lang.Boolean.TYPE -> m.name.substring(2)
                else -> continue
            }
            found[name.replaceFirstChar { it.lowercaseChar() }] = m.invoke(bean)
        }
        for (f in bean.javaClass.fields) if (!Modifier.isStatic(f.modifiers)) found.putIfAbsent(f.name, f.get(bean))
        return found.toList()
    }

    fun toPlain(node: Any?): Any? =
        if (node is Map<*, *>) node.entries.associateTo(LinkedHashMap()) { it.key as String to toPlain(it.value) } else node

    @Suppress("UNCHECKED_CAST")
    fun <T> convert(node: Any?, type: Class<T>): T? {
        if (node == null) return null
        val number = node as? Number
        val result: Any? = when (type) {
            String::class.java -> node as? String
            Long::class.javaObjectType, Long::class.javaPrimitiveType -> number?.toLong()
            Int::class.javaObjectType, Int::class.javaPrimitiveType -> number?.toInt()
            Double::class.javaObjectType, Double::class.javaPrimitiveType -> number?.toDouble()
            Float::class.javaObjectType, Float::class.javaPrimitiveType -> number?.toFloat()
            Short::class.javaObjectType, Short::class.javaPrimitiveType -> number?.toShort()
            Byte::class.javaObjectType, Byte::class.javaPrimitiveType -> number?.toByte()
            Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType -> node as? Boolean
            Any::class.java -> toPlain(node)
            else -> when {
                node !is Map<*, *> -> null
                type.isAssignableFrom(LinkedHashMap::class.java) -> toPlain(node)
                type.isAssignableFrom(ArrayList::class.java) -> node.values.mapTo(ArrayList()) { toPlain(it) }
                else -> fill(node, type)
            }
        }
        return result as T?
    }

    /** A new [type] (no-argument constructor) with each child set through its setter or field of the same name. */
    private fun <T> fill(node: Map<*, *>, type: Class<T>): T {
        val bean = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        for ((key, child) in node) {
            val name = key as String
            val setter = type.methods.firstOrNull {
                it.parameterCount == 1 && it.name == "set" + name.replaceFirstChar { c -> c.uppercaseChar() }
            }
            if (setter != null) {
                convert(child, setter.parameterTypes[0])?.let { setter.invoke(bean, it) }
                continue
            }
            var owner: Class<*>? = type
            while (owner != null && owner.declaredFields.none { it.name == name && !Modifier.isStatic(it.modifiers) }) owner = owner.superclass
            val field = owner?.getDeclaredField(name) ?: continue
            field.isAccessible = true
            convert(child, field.type)?.let { field.set(bean, it) }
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
        is JSONArray -> (0 until json.length()).map { fromJson(json.get(it)) }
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
