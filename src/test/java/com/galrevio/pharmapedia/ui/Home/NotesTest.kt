/*
 * Exercises the notes flow for a signed-in user: Notes lists the notes stored under
 * Users/<uid>/notes, NotesPostActivity writes one, and SingleNotesPostActivity shows or deletes
 * one. Each step builds the next screen from the intent the previous screen started. It then idles
 * the main looper so the database listeners can update the list. rows() forces a layout at a fixed
 * size so the RecyclerView's children exist and can be ordered by position on screen.
 * storedNotes() reads the database directly to confirm what was written or removed.
 */
package com.galrevio.pharmapedia.ui.Home

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.snapshotAt
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.FirebaseDatabase
import java.text.DateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NotesTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The database is cleared before sign-in, so each test starts with no notes for the user.
     */
    @Before
    fun signedIn() {
        FirebaseDatabase.getInstance().reference.removeValue()
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("student@example.com", null))
        idle()
    }

    /**
     * This needs a signed-in user; the !! fails the test otherwise.
     */
    private fun storedNotes() = snapshotAt("Users/${FirebaseAuth.getInstance().currentUser!!.uid}/notes")

    private fun openNotes(): Notes {
        val notes = Robolectric.buildActivity(Notes::class.java).setup().get()
        idle()
        return notes
    }

    /** Taps "+" on the list, types the text and taps Save; returns the note screen. */
    private fun writeNote(list: Notes, text: String): NotesPostActivity {
        list.findViewById<View>(R.id.notescreateicon).performClick()
        // The post screen is built from the intent the "+" icon started, so it receives whatever
        // extras Notes passes to it.
        val post = Robolectric.buildActivity(NotesPostActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        post.findViewById<EditText>(R.id.et_post_descriptionnotes).setText(text)
        // Save goes through the options menu. The idle that follows lets the write and the
        // resulting list update finish.
        shadowOf(post).clickMenuItem(R.id.savenotes)
        idle()
        return post
    }

    /** The rows as laid out on screen, top first. */
    private fun rows(list: Notes): List<View> {
        val recycler = list.findViewById<RecyclerView>(R.id.recyclerview_mainnotes)
        // The RecyclerView has no children until it is measured and laid out. A 480 by 800 area
        // has room for the few rows these tests create.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 800)
        // Child order need not match what the user sees, so the rows are sorted by their top edge.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }.sortedBy { it.top }
    }

    private fun textOf(row: View) = row.findViewById<TextView>(R.id.tv_post_descnotes).text.toString()

    @Test
    fun writtenNotesAreListedNewestFirstAndOpen() {
        val list = openNotes()
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.emptynotesbanner).visibility)

        // A saved note closes its screen.
        assertTrue(writeNote(list, "Beta blockers end in -olol").isFinishing)
        assertTrue(writeNote(list, "ACE inhibitors end in -pril").isFinishing)
        assertEquals(View.GONE, list.findViewById<View>(R.id.emptynotesbanner).visibility)
        val shown = rows(list)
        // The note written second comes first, so the list shows the newest note at the top.
        assertEquals(listOf("ACE inhibitors end in -pril", "Beta blockers end in -olol"), shown.map { textOf(it) })
        // Today is formatted with the same default-locale date format that the row is expected to
        // use.
        val today = DateFormat.getDateInstance().format(Date())
        assertEquals(today, shown[0].findViewById<TextView>(R.id.textviewdatenotes).text.toString())

        // shown[1] is the older note.
        shown[1].performClick()
        val single = Robolectric.buildActivity(SingleNotesPostActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        idle()
        assertEquals("Beta blockers end in -olol", single.findViewById<TextView>(R.id.tv_singlepost_descnotes).text.toString())
        assertEquals(today, single.findViewById<TextView>(R.id.datestampbnotes).text.toString())
    }

    @Test
    fun notesAreDeletedFromTheirScreenAndFromTheListMenu() {
        val list = openNotes()
        writeNote(list, "Loop diuretics")
        writeNote(list, "Thiazides")

        // Row 0 is the newest note, "Thiazides". Deleting it must leave only "Loop diuretics",
        // both in the database and on screen.
        rows(list)[0].performClick()
        val single = Robolectric.buildActivity(SingleNotesPostActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        idle()
        shadowOf(single).clickMenuItem(R.id.delete_notes)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(single.isFinishing)
        assertEquals(listOf("Loop diuretics"), storedNotes().children.map { it.child("descnotes").value })
        assertEquals(listOf("Loop diuretics"), rows(list).map { textOf(it) })

        // The row's overflow icon opens a popup. Tapping its first item must delete the note, show
        // the "Deleted!" toast, remove the notes node and bring back the empty banner.
        rows(list)[0].findViewById<View>(R.id.menumorenotes).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        (popup as? ListView ?: popup.findViewById<ListView>(android.R.id.list)).performItemClick(null, 0, 0)
        idle()
        assertEquals("Deleted!", ShadowToast.getTextOfLatestToast())
        assertFalse(storedNotes().exists())
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.emptynotesbanner).visibility)
        assertEquals(0, rows(list).size)
    }

    @Test
    fun aClosedNoteScreenNoLongerFollowsTheNote() {
        val list = openNotes()
        writeNote(list, "Statins")
        rows(list)[0].performClick()
        val screen = Robolectric.buildActivity(SingleNotesPostActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        idle()
        screen.pause().stop().destroy()
        storedNotes().children.first().ref.child("descnotes").setValue("Fibrates")
        idle()
        assertEquals("Statins", screen.get().findViewById<TextView>(R.id.tv_singlepost_descnotes).text.toString())
    }

    @Test
    fun aBlankNoteIsNotSaved() {
        // Three spaces count as blank: the field shows an error, the screen stays open and nothing
        // is stored.
        val post = writeNote(openNotes(), "   ")
        assertEquals("Field Empty!", post.findViewById<EditText>(R.id.et_post_descriptionnotes).error)
        assertFalse(post.isFinishing)
        assertNull(storedNotes().value)
    }
}
