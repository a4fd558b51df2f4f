/*
 * Covers the feedback form and the update timeline against FirebaseDatabase under Robolectric.
 * Each test starts with an emptied database and a user signed in with a Google credential. send()
 * drives the form end to end, and snapshotAt then reads the Feedback node back. The timeline test
 * seeds dchub before building the screen so its listener finds data at once.
 */
package com.galrevio.pharmapedia

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedbackAndWhatsNewTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun signedIn() {
        // Emptying the root keeps each test's Feedback count independent of earlier tests.
        FirebaseDatabase.getInstance().reference.removeValue()
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("student@example.com", null))
        idle()
    }

    private fun feedback() = snapshotAt("Feedback")

    /**
     * Types the text, taps submit and idles so the database write and any follow-up activity start
     * happen before the caller checks them.
     */
    private fun send(text: String): FeedbackActivity {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.feedback_input).setText(text)
        activity.findViewById<View>(R.id.submit_button).performClick()
        idle()
        return activity
    }

    @Test
    fun feedbackIsStoredThenConfirmed() {
        // Taken before sending so the stored timestamp can be bounded from below.
        val before = System.currentTimeMillis()
        val activity = send("Please add more lab values")
        val entries = feedback().children.toList()
        // Exactly one child must exist under Feedback, holding the text, the signed-in uid and a
        // millisecond timestamp.
        assertEquals(1, entries.size)
        assertEquals("Please add more lab values", entries[0].child("userfeedback").value)
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, entries[0].child("uid").value)
        assertTrue(entries[0].child("feedbacktimestamp").getValue(Long::class.java)!! >= before)
        assertEquals(FeedbacksubmittedActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The form hands on to the confirmation screen and then finishes itself.
        assertTrue(activity.isFinishing)

        val confirmation = Robolectric.buildActivity(FeedbacksubmittedActivity::class.java).setup().get()
        // The toolbar's home item closes the confirmation screen.
        shadowOf(confirmation).clickMenuItem(android.R.id.home)
        assertTrue(confirmation.isFinishing)
    }

    @Test
    fun blankFeedbackShowsAnErrorAndStoresNothing() {
        // Whitespace-only text counts as blank input.
        val activity = send("  ")
        assertEquals("Enter your feedback!", activity.findViewById<EditText>(R.id.feedback_input).error)
        assertNull(feedback().value)
        // No confirmation screen is started when validation fails.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun whatsNewShowsBothChangelogsAndTheirDates() {
        // Both entries are written before the screen opens. Each millisecond timestamp is expected
        // to appear as a day, short month and year after the fixed prefix.
        FirebaseDatabase.getInstance().getReference("dchub").setValue(mapOf(
            "whatsnew" to mapOf("changelog" to "Notes and podcasts", "timestamp" to 1699963200000L),
            "whatsnext" to mapOf("changelog" to "More lab values", "timestamp" to 1704110400000L)
        ))
        val activity = Robolectric.buildActivity(UpdateTimeline::class.java).setup().get()
        idle()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals("Notes and podcasts", text(R.id.whatsnewchangelog1))
        assertEquals("Last posted on : 14 Nov 2023", text(R.id.whatsnewlastupdated))
        assertEquals("More lab values", text(R.id.whatsnewchangelog1second))
        assertEquals("Last posted on : 01 Jan 2024", text(R.id.whatsnewlastupdatedsecond))
    }
}
