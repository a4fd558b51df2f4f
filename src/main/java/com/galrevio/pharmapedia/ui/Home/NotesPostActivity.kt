/*
 * Editor for one new note. On the save action it rejects blank text, then writes the text and
 * today's date under a fresh push key below Users/<uid>/notes, and closes once the date write
 * succeeds. The list screen picks up the new child through its own listeners.
 */
package com.galrevio.pharmapedia.ui.Home

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galrevio.pharmapedia.R

import java.text.DateFormat
import java.util.Date

class NotesPostActivity : AppCompatActivity() {
    private var mEtDescription: EditText? = null
    private var mAuth: FirebaseAuth? = null
    private var currentUserId: String? = null
    private var mCurrentUser: FirebaseUser? = null
    var mDatabaseUsers: DatabaseReference? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)
        setContentView(R.layout.activity_notespost)
        mAuth = FirebaseAuth.getInstance()
        val currentUser = mAuth!!.currentUser
        // Needs a signed-in user; the !! throws otherwise.
        currentUserId = currentUser!!.uid
        mEtDescription = findViewById(R.id.et_post_descriptionnotes)
        setSupportActionBar(findViewById(R.id.toolbarnotespost))
        val toolbarnotes = findViewById<Toolbar?>(R.id.toolbarnotespost)
        toolbarnotes?.setNavigationIcon(R.drawable.ic_baseline_close_24_black)
        mCurrentUser = FirebaseAuth.getInstance().currentUser
        mDatabaseUsers =
            FirebaseDatabase.getInstance().reference.child("Users").child(mCurrentUser?.uid!!).child("notes")


    }

    private fun validateInput() {
        // The trim treats every character up to a space as blank, so text made only of spaces,
        // tabs or newlines counts as empty and shows an error on the field instead of saving.
        if (mEtDescription!!.getText().toString().trim { it <= ' ' }.isEmpty()) {
            mEtDescription!!.setError("Field Empty!")
        } else {
        posttoblog()
        }
    }

    private fun posttoblog() {
        // The untrimmed text is stored, so leading and trailing whitespace is kept.
        val postDesc: String = mEtDescription?.getText().toString()
        // A date-only string in the device's default locale, stored for display rather than for
        // sorting.
        val currentTime = DateFormat.getDateInstance().format(Date())
        // push() makes a new unique, time-ordered key locally; nothing is stored until the
        // setValue calls below.
        val newPost = mDatabaseUsers!!.push()

        // The writes happen inside onDataChange of a one-shot read of the new post's own key, so a
        // failed write or a later data change never writes to that key again.
        newPost.addListenerForSingleValueEvent(object : ValueEventListener {

            override fun onDataChange(p0: DataSnapshot) {
                newPost.child("descnotes").setValue(postDesc)
                newPost.child("timestampnotes").setValue(currentTime).addOnCompleteListener(OnCompleteListener<Void?> { task ->
                        if (task.isSuccessful) {
                            finish()
                        }
                    })
            }

            // If the one-shot read is cancelled, neither field is written and the editor stays
            // open.
            override fun onCancelled(p0: DatabaseError) {
                }

        })
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.notesposting_menu, menu)
        return true
    }
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Save is the only action that writes, and it always goes through validation first.
        if (menuItem.itemId == R.id.savenotes) {
            validateInput()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)
    }

    companion object {
        private const val GALLERY_PIC = 1
        private const val TAG = "myTag"
    }
}
