package com.galrevio.pharmapedia.ui.Home

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galrevio.pharmapedia.R

/*
* This Activity is used to show the full post of a NOTE
* */
class SingleNotesPostActivity : AppCompatActivity() {

    val EXTRA_POST_KEY = "POST_ID" //Intent extra key holding the unique id of the post

    var post_key: String? = null
    private var mDatabase: DatabaseReference? = null
    private var mAuth: FirebaseAuth? = null
    private var mCurrentUser: FirebaseUser? = null
    private var currentUserId: String? = null

    private var tvPostDesc: TextView? = null
    private var postListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_singlenotes_post)

        tvPostDesc = findViewById(R.id.tv_singlepost_descnotes)

        setSupportActionBar(findViewById(R.id.toolbarsinglenotespost))
        val toolbar = findViewById<Toolbar>(R.id.toolbarsinglenotespost)
        toolbar?.setNavigationIcon(R.drawable.backarrowblack)// Overwrite Icon

        //Firebase Related Stuff
        mAuth = FirebaseAuth.getInstance()
        currentUserId = mAuth!!.getCurrentUser()!!.getUid()
        // The notes node sits under the signed-in user's id, so this screen only reads and deletes
        // notes of the current user; with no signed-in user the !! above throws and the screen
        // never opens.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(currentUserId!!).child("notes")

        // The caller must put the post id under POST_ID; a missing extras bundle throws here, and
        // a missing key fails at the !! on post_key below.
        post_key = intent.extras!!.getString(EXTRA_POST_KEY)

        mCurrentUser = mAuth!!.getCurrentUser()

        //Fetch Details of the Post corresponding to the Unique ID from Database and update the UI READ OPERATION
        postListener = mDatabase!!.child(post_key!!).addValueEventListener(object : ValueEventListener {
            public override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A missing or non-string field gives null or a cast failure; a null value leaves
                // the TextView empty.
                val post_desc = dataSnapshot.child("descnotes").value as String?
                tvPostDesc?.setText(post_desc)

                 //Update TimeStamp
                val post_timestamp = dataSnapshot.child("timestampnotes").value as String?
                findViewById<TextView>(R.id.datestampbnotes)?.setText(post_timestamp)
            }

            public override fun onCancelled(databaseError: DatabaseError) {

            }
        })

    }

    // The post stops updating this screen once it is gone.
    override fun onDestroy() {
        super.onDestroy()
        postListener?.let { mDatabase!!.child(post_key!!).removeEventListener(it) }
    }

    //onCreate OptionsMenu
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        getMenuInflater().inflate(R.menu.notesedit_menu, menu)
        return true
    }

    //Initialized functionality when a option of onCreateOptionsMenu is selected
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            onClickHome()
        }

        if (item.getItemId() == R.id.delete_notes) {
            deletepost()
        }
        // Both handled items still fall through to the superclass, which returns false for ids it
        // does not know.
        return super.onOptionsItemSelected(item)
    }

    //Implementation of home button on top left corner. If clicked goes back to the previous screen
    protected fun onClickHome() {
        super.onBackPressed()
    }

    // Deletion of post functionality. DELETE OPERATION
    private fun deletepost() {
        // The connectivity check runs before the confirmation dialog, so with no network the user
        // only sees the snackbar and no delete is offered.
        if (isNetworkAvailable()) {
            //If NETWORK AVAILABLE
            val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogCustom)
            alertDialog.setIcon(R.drawable.deleteicon_post)
            alertDialog.setTitle("Delete Post?")
            alertDialog.setMessage("Are you sure you want to delete this post? \n (You can't undo this action)")

            // removeValue is issued and the activity finishes right away without waiting for the
            // write to complete, so a failed delete goes unreported.
            alertDialog.setPositiveButton("yes") { dialog, which ->
                mDatabase!!.child(post_key!!).removeValue() //deletes the node with post_key index
                finish() //finishes the activity
            }
            alertDialog.setNegativeButton("No") { dialog, which -> }

            val alertDialogb: AlertDialog = alertDialog.create()
            alertDialogb.setCanceledOnTouchOutside(true)
            alertDialogb.show()

        } else {
            val snackbar = Snackbar
                .make(findViewById<CoordinatorLayout>(R.id.singlenotespostlayoutid), "No Internet Connection!", Snackbar.LENGTH_SHORT)
            snackbar.show()
        }
    }

    //Check Network Availability
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // getActiveNetworkInfo is queried twice; a network dropping between the calls would make
        // the second return null and throw at the !!.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            val networkInfo = connectivityManager.getActiveNetworkInfo()
            if (networkInfo!!.isConnected()) {
                return true
            }
        }
        return false
    }
}
