// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory JSON-like tree for the
// process (optionally seeded from the JSON file named by the system property
// "firebase.database.seed"), with value listeners called on the main looper.
package com.google.firebase.database

import android.app.ActivityThread
import android.app.Application
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDatabase private constructor() {
    private var root: Any? = Values.seed()
    private val registrations = ArrayList<Registration>()
    private var process: Application? = null

    private class Registration(val query: Query, val listener: ValueEventListener, val single: Boolean)

    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    @JvmName("getRootReference")
    fun getReference(): DatabaseReference = reference

    fun getReference(path: String): DatabaseReference = reference.child(path)

    /** Nothing to enable: the tree lives in memory anyway. Accepted on every call. */
    fun setPersistenceEnabled(enabled: Boolean) {}

    internal fun listen(query: Query, listener: ValueEventListener, single: Boolean) {
        val registration = Registration(query, listener, single)
        registrations.add(registration)
        deliver(registration, query.snapshotOf(root))
    }

    internal fun unlisten(spec: QuerySpec, listener: ValueEventListener) {
        registrations.removeAll { it.query.spec == spec && it.listener === listener }
    }

    /** Writes every (path, value) at once, then posts the new data to each listener whose data changed. */
    internal fun write(updates: Map<List<String>, Any?>): Task<Void?> {
        val old = root
        for ((path, value) in updates) root = Values.put(root, path, Values.normalize(value))
        for (registration in registrations.toList()) {
            val path = registration.query.spec.path
            // A listener fires when anything under its location changes, even outside its query's
            // range; Firebase fires only when the query's result changes.
            if (Values.at(old, path) != Values.at(root, path)) deliver(registration, registration.query.snapshotOf(root))
        }
        return Tasks.forResult(null)
    }

    // Never called inside the add or write call; a listener removed in the meantime gets nothing.
    private fun deliver(registration: Registration, snapshot: DataSnapshot) {
        Handler(Looper.getMainLooper()).post {
            if (registrations.none { it === registration }) return@post
            if (registration.single) registrations.remove(registration)
            registration.listener.onDataChange(snapshot)
        }
    }

    // Listeners belong to the process that added them; under Robolectric each test starts a new
    // Application, whose screens must not get the callbacks of the previous one's.
    private fun forgetListenersOfEndedProcess() {
        val current = try { ActivityThread.currentApplication() } catch (e: Throwable) { null } ?: return
        if (process != null && process !== current) registrations.clear()
        process = current
    }

    companion object {
        private var instance: FirebaseDatabase? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseDatabase {
            val database = instance ?: FirebaseDatabase().also { instance = it }
            database.forgetListenersOfEndedProcess()
            return database
        }
    }
}
