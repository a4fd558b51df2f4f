/*
 * Pins down how FirebaseDatabase value events behave under this test runner. Callbacks arrive only
 * when the main looper is idled. A persistent listener fires for writes at, below and above its
 * path but not at a sibling, and a single-value listener fires once. Removal works only at the
 * path the listener was added to, and push keys sort in creation order and never repeat.
 */
package com.galrevio.pharmapedia

import android.os.Looper
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The database rules the screens rely on but whose screens can't show them alone. */
@RunWith(RobolectricTestRunner::class)
class DatabaseStandInRulesTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Keeps each delivered snapshot in order. The seen property maps them to plain values so whole
     * histories can be compared.
     */
    private class Recorder : ValueEventListener {
        val snapshots = ArrayList<DataSnapshot>()
        val seen get() = snapshots.map { it.value }
        override fun onDataChange(snapshot: DataSnapshot) { snapshots.add(snapshot) }
        override fun onCancelled(error: DatabaseError) {}
    }

    @Test
    fun listenersFollowWritesAtAboveAndBelowTheirLocationUntilRemovedThere() {
        val root = FirebaseDatabase.getInstance().reference
        // Clearing the root first keeps earlier tests' data from adding events.
        root.removeValue()
        idle()
        val user = root.child("Users/u1")
        val onUser = Recorder()
        val once = Recorder()
        user.addValueEventListener(onUser)
        user.addListenerForSingleValueEvent(once)
        assertEquals(0, onUser.seen.size) // never inside the add call
        idle()
        // The first event carries a null value when nothing is stored at the path.
        assertEquals(listOf<Any?>(null), onUser.seen) // called even with no data

        user.child("name").setValue("Ann") // below
        root.child("Users/u2/name").setValue("Bob") // a sibling: no call
        root.child("Users").setValue(mapOf("u1" to mapOf("name" to "Ann", "age" to 30))) // above
        idle()
        // Three writes give only two new events, one for the write below and one for the write
        // above, while the sibling path gives none. Map equality ignores key order.
        assertEquals(listOf(null, mapOf("name" to "Ann"), mapOf("age" to 30L, "name" to "Ann")), onUser.seen)
        // The single-value listener stays at its first null event.
        assertEquals(listOf<Any?>(null), once.seen)
        val age = onUser.snapshots.last().child("age")
        assertEquals(30L, age.value) // numbers are stored as Long
        // A stored number read as String gives null rather than a converted string.
        assertNull(age.getValue(String::class.java))

        user.child("name").removeEventListener(onUser) // another location: stays attached
        root.child("Users").removeEventListener(onUser)
        user.child("age").setValue(31)
        idle()
        // The age write still reached onUser, so removing it at name and at Users left it
        // attached.
        assertEquals(4, onUser.seen.size)
        user.removeEventListener(onUser)
        user.child("age").setValue(null)
        idle()
        assertEquals(4, onUser.seen.size)

        // 300 keys pushed in a row must sort in the order they were made and all be distinct.
        val keys = (1..300).map { root.child("list").push().key!! }
        assertEquals(keys, keys.sorted())
        assertEquals(300, keys.toSet().size)
    }
}
