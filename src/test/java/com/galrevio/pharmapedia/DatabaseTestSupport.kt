/*
 * Reads a path once the way the app's single-value listeners do: it registers the listener, idles
 * the main looper so the callback runs, and returns the captured snapshot.
 */
package com.galrevio.pharmapedia

import android.os.Looper
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.robolectric.Shadows.shadowOf

/** What the database holds at the path, read once as the app reads it. */
fun snapshotAt(path: String): DataSnapshot {
    var snapshot: DataSnapshot? = null
    FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) { snapshot = dataSnapshot }
        override fun onCancelled(error: DatabaseError) {}
    })
    shadowOf(Looper.getMainLooper()).idle()
    // The !! throws when no snapshot arrived, for example on a cancelled read, since onCancelled
    // stores nothing.
    return snapshot!!
}
