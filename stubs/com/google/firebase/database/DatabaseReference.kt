// Stand-in for Firebase Realtime Database's DatabaseReference: a '/'-separated location in the
// in-memory tree; writes complete at once and their Task succeeds.
package com.google.firebase.database

import com.google.android.gms.tasks.Task

class DatabaseReference internal constructor(database: FirebaseDatabase, path: List<String>) :
    Query(database, QuerySpec(path)) {

    /** The last part of the location; null at the root. */
    val key: String?
        get() = spec.path.lastOrNull()

    fun child(pathString: String): DatabaseReference = DatabaseReference(database, spec.path + Values.split(pathString))

    /** A new child location whose key is unique and sorts after every key pushed before it. */
    fun push(): DatabaseReference = child(PushKeys.next())

    /** Stores the value here (null removes it); maps become children, whole numbers Longs. */
    fun setValue(value: Any?): Task<Void?> = database.write(mapOf(spec.path to value))

    fun removeValue(): Task<Void?> = setValue(null)
}

/** Push keys: 8 characters of the time in ms, then 12 counted ones, all in an alphabet that sorts as ASCII. */
internal object PushKeys {
    private const val CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
    private var lastTime = -1L
    private val tail = IntArray(12)

    @Synchronized
    fun next(): String {
        val now = System.currentTimeMillis()
        if (now > lastTime) {
            for (i in tail.indices) tail[i] = (Math.random() * 32).toInt() // the top half is left to count up
            lastTime = now
        } else {
            var i = tail.size - 1
            while (tail[i] == CHARS.length - 1) tail[i--] = 0
            tail[i]++
        }
        val key = StringBuilder()
        var time = lastTime
        repeat(8) { key.insert(0, CHARS[(time % 64).toInt()]); time /= 64 }
        tail.forEach { key.append(CHARS[it]) }
        return key.toString()
    }
}
