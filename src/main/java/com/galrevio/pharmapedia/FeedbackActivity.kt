/*
 * Collects free-text feedback and stores it in the Firebase Realtime Database under "Feedback"
 * together with a server timestamp and the sender's uid. Submitting checks that the field is not
 * blank, then writes a new pushed child when the first value event on "Feedback" arrives. On
 * success the user is sent to FeedbacksubmittedActivity and this screen closes.
 */
package com.galrevio.pharmapedia

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener

class FeedbackActivity : AppCompatActivity() {
    private var feedbackInputField: EditText? = null
    var rootRef: DatabaseReference? =null
    private var mAuth: FirebaseAuth? = null
    var currentUserId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)

        mAuth = FirebaseAuth.getInstance()
        // The uid is read once when the screen is created and reused for every submission; a
        // signed-in user must exist here, because the !! would throw otherwise.
        currentUserId = mAuth!!.currentUser!!.uid

        rootRef = FirebaseDatabase.getInstance().reference.child("Feedback")

        setContentView(R.layout.activity_feedback)

         feedbackInputField = findViewById<EditText>(R.id.feedback_input)

        findViewById<View>(R.id.submit_button).setOnClickListener { validateInput() }

        setSupportActionBar(findViewById(R.id.toolbarfeeback))
        findViewById<Toolbar>(R.id.toolbarfeeback).setNavigationIcon(R.drawable.backarrowblack)


    }

    private fun validateInput() {
        val input = feedbackInputField!!.text.toString()
        // The trim drops every character up to and including the space, so input like "  \n "
        // counts as empty and shows an error on the field instead of sending.
        if (input.trim { it <= ' ' }.isEmpty()) {
            feedbackInputField!!.error = "Enter your feedback!"
        } else {
            sendData()
        }
    }

    private fun sendData() {
        val emailFeedback = feedbackInputField!!.text?.toString()

            // push() creates a new unique child key locally before anything is written, so each
            // submission lands in its own entry.
            val feedbackmap = rootRef!!.push()

            // The snapshot itself is not read; the first onDataChange only acts as the trigger to
            // write the three fields, each written by its own setValue call.
            rootRef!!.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {



                    feedbackmap.child("userfeedback").setValue(emailFeedback)
                    feedbackmap.child("feedbacktimestamp").setValue(ServerValue.TIMESTAMP)
                    feedbackmap.child("uid").setValue(currentUserId!!)


                    // Removing the listener before navigating means later changes under
                    // "Feedback", including these writes, do not run the block again.
                    rootRef!!.removeEventListener(this)
                    val intentfeedback = Intent(this@FeedbackActivity, FeedbacksubmittedActivity::class.java)
                    startActivity(intentfeedback)
                    // Finishing this activity means pressing back on the confirmation screen does
                    // not return to the filled form.
                    finish()
                }

                // On cancellation nothing is written; the user is told and stays on this screen.
                override fun onCancelled(databaseError: DatabaseError) {
                    Toast.makeText(this@FeedbackActivity, "Feedback not sent!", Toast.LENGTH_SHORT).show()
                }

            })

    }//.sendData

    // custom back icon
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)

    }
}
