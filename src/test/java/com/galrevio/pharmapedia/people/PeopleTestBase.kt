/*
 * Before every test it empties the database, signs out, and then signs in again as a fresh user
 * whose uid is kept in me. Each step is followed by idle(), so the next one starts on settled
 * state. The helpers for writing, opening screens and following taps also call idle() before
 * returning, so a test can assert right after calling them.
 */
package com.galrevio.pharmapedia.people

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.galrevio.pharmapedia.snapshotAt
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Clean database, a signed-in user "me", and small readers for the people screens' tests. */
@RunWith(RobolectricTestRunner::class)
abstract class PeopleTestBase {
    protected val db: FirebaseDatabase get() = FirebaseDatabase.getInstance()
    protected lateinit var me: String

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun signedInOnCleanData() {
        // Clearing data and signing out come before sign-in, so no record or user from an earlier
        // test carries over.
        db.reference.removeValue()
        FirebaseAuth.getInstance().signOut()
        idle()
        // The !! below fails setup if sign-in left no current user after idling.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("me@example.com", null))
        idle()
        me = FirebaseAuth.getInstance().currentUser!!.uid
    }

    protected fun seed(path: String, value: Any) {
        db.getReference(path).setValue(value)
        idle()
    }

    /**
     * An absent node reads as null, which the deletion test relies on.
     */
    protected fun read(path: String): Any? = snapshotAt(path).value

    /**
     * Runs the full create-start-resume lifecycle with the given Intent, or an empty one by
     * default.
     */
    protected fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return activity
    }

    /** Taps the view and returns the screen class the tap started. */
    protected fun tapOpens(activity: Activity, view: View, expected: Class<*>): Intent {
        view.performClick()
        idle()
        // nextStartedActivity consumes the recorded start, and a tap that started nothing fails on
        // the null component.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(expected.name, next.component!!.className)
        return next
    }
}
