/*
 * Exercises LoginActivity's sign-in under Robolectric, with the test answering the account picker
 * that the sign-in button starts. signInThroughPicker returns the activity after the picker's
 * result is delivered and the main looper is idled. The tests then check FirebaseAuth's current
 * user, the started activity and the Users record read with snapshotAt. Each test starts signed
 * out with an empty database.
 */
package com.galrevio.pharmapedia

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.galrevio.pharmapedia.chat.EditProfileActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun signedOut() {
        FirebaseAuth.getInstance().signOut()
        FirebaseDatabase.getInstance().reference.removeValue()
        idle()
    }

    /** Taps the sign-in button and answers the account picker as the host would. */
    private fun signInThroughPicker(email: String?): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.sign_in_button).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // Reading nextStartedActivity drops the picker's intent from the started-activity queue.
        // Later nextStartedActivity calls in the tests therefore see only what the login screen
        // starts after the result.
        shadowOf(activity).nextStartedActivity
        val data = Intent()
        if (email != null) data.putExtra(AccountManager.KEY_ACCOUNT_NAME, email)
        // An email gives RESULT_OK with the account-name extra. Null stands for a cancelled picker
        // and returns RESULT_CANCELED with an empty intent.
        shadowOf(activity).receiveResult(picker.intent, if (email != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
        // Idling runs the sign-in and record write that follow the result before the caller
        // checks.
        idle()
        return activity
    }

    private fun userRecord(uid: String) = snapshotAt("Users/$uid")

    @Test
    fun signsInThroughThePickerAndOpensTheDashboard() {
        val login = signInThroughPicker("new.student@example.com")
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(login.isFinishing)
        // The new record's name and search hold the email's local part, "new.student", and status
        // starts as an empty string.
        val record = userRecord(FirebaseAuth.getInstance().currentUser!!.uid)
        assertEquals("new.student", record.child("name").value)
        assertEquals("new.student", record.child("search").value)
        assertEquals("", record.child("status").value)
        // The profile editor must show empty birthday and LinkedIn fields for a record that has
        // neither.
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        idle()
        assertEquals("", edit.findViewById<EditText>(R.id.set_birthday).text.toString())
        assertEquals("", edit.findViewById<EditText>(R.id.set_linkedin).text.toString())

        // The dashboard's progress bar animates forever: frames then come only as the clock advances.
        ShadowChoreographer.setPaused(true)
        // The dashboard is built from the exact intent the login screen started, extras included.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        assertNotNull(main.findViewById<View>(R.id.appsrlayout))
    }

    @Test
    fun theSameAccountKeepsItsUidAndRecordAndASignedInUserGoesStraightOn() {
        signInThroughPicker("Returning.User@example.com")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // A status written after the first sign-in later shows that signing in again does not
        // overwrite the record.
        FirebaseDatabase.getInstance().reference.child("Users").child(uid).child("status").setValue("Studying")
        idle()

        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // With a user already signed in, the login screen goes to MainActivity at once, without
        // the button being tapped.
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)

        FirebaseAuth.getInstance().signOut()
        signInThroughPicker("Returning.User@example.com")
        assertEquals(uid, FirebaseAuth.getInstance().currentUser!!.uid)
        assertEquals("Studying", userRecord(uid).child("status").value)
        // Search is stored lower-cased, "returning.user", although the email was typed with
        // capitals.
        assertEquals("returning.user", userRecord(uid).child("search").value)
    }

    @Test
    fun aCancelledPickerLeavesTheUserSignedOutOnTheLoginScreen() {
        val login = signInThroughPicker(null)
        assertNull(FirebaseAuth.getInstance().currentUser)
        // A cancelled picker starts nothing and leaves the login screen open.
        assertNull(shadowOf(login).nextStartedActivity)
        assertTrue(!login.isFinishing)
    }
}
