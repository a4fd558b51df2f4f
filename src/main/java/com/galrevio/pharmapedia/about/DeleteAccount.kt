/*
 * Lets the signed-in user delete their account data after confirming in a dialog, then signs them
 * out and opens the login screen in a fresh task. Choosing yes in the dialog shows the progress
 * bar and starts deleteprofile. That method starts several asynchronous removals that do not wait
 * for each other: the messaging token with its Tokens entry, the Backgroundimage node with two
 * stored jpg files, and a chained removal of Profession, Country and Users entries. Only that last
 * chain decides the outcome: its success hides the spinner and calls signout, and any failure in
 * it calls deletefailed. onCreate sets every reference and currentUserId before a click can reach
 * them.
 */
package com.galrevio.pharmapedia.about

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityOptionsCompat

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.galrevio.pharmapedia.LoginActivity
import com.galrevio.pharmapedia.R

class DeleteAccount : AppCompatActivity() {
    private lateinit var userProfileImageRef: StorageReference
    private lateinit var mAuth: FirebaseAuth
    private lateinit var currentUserId: String
    private lateinit var rootRef: DatabaseReference
    private lateinit var UserRef: DatabaseReference
    private lateinit var countryRef: DatabaseReference
    private lateinit var professionRef: DatabaseReference
    private lateinit var userBackgroundImageRef: StorageReference

    private lateinit var gso : GoogleSignInOptions
    private lateinit var googleSignInClient : GoogleSignInClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)
        setContentView(R.layout.deleteaccountlayout)
        userProfileImageRef = FirebaseStorage.getInstance().reference.child("Profile Images")
        mAuth = FirebaseAuth.getInstance()
        // This needs a signed-in user, because with no current user the !! throws during creation.
        // The uid is the key for every node and file removed below.
        currentUserId = mAuth.currentUser!!.uid

        // The client is built with Google sign-in options so that signout can end the Google
        // session as well as the Firebase one.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)

        rootRef = FirebaseDatabase.getInstance().reference
        UserRef = FirebaseDatabase.getInstance().reference.child("Users")
        countryRef = FirebaseDatabase.getInstance().reference.child("Country")
        professionRef = FirebaseDatabase.getInstance().reference.child("Profession")
        userBackgroundImageRef = FirebaseStorage.getInstance().reference.child("Background Images")



        setSupportActionBar(findViewById<Toolbar>(R.id.toolbardelete))
        findViewById<Toolbar>(R.id.toolbardelete).setNavigationIcon(R.drawable.backarrowblack)

        // The card only opens the confirmation dialog, and nothing is deleted until the positive
        // button is pressed.
        findViewById<CardView>(R.id.delete_acoount_button).setOnClickListener {
            val alertDeleteAccount = AlertDialog.Builder(this, R.style.AlertDialogCustom)
            alertDeleteAccount.setIcon(R.drawable.userprofiledelete)
            alertDeleteAccount.setTitle("Delete Account")
                .setMessage("Are you sure you want to delete your pharmapedia account?")
                .setPositiveButton("yes", DialogInterface.OnClickListener { dialog, which ->
                    showProgressBar()
                    deleteaccount()
                })
                .setNegativeButton(
                    "No",
                    DialogInterface.OnClickListener { dialog, which ->
                    })

            val alertDeleteProg = alertDeleteAccount.create()
            // Tapping outside the dialog closes it without deleting anything, the same as choosing
            // No.
            alertDeleteProg.setCanceledOnTouchOutside(true)
            alertDeleteProg.show()

        }

    }

    private fun deleteaccount() {
        showProgressBar()
        deleteprofile()
    }

    private fun deleteprofile() {
        // Token deletion is not awaited by the removals below. The Tokens entry is removed once
        // the token call completes, because the listener does not check whether it succeeded.
        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener {
            FirebaseDatabase.getInstance().getReference("Tokens").child(currentUserId)
                .removeValue()
        }

        // Remove Banner Image of the User
        rootRef.child("Backgroundimage").child(currentUserId).removeValue()
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    rootRef.child("Backgroundimage").child(currentUserId).removeValue()
                        .addOnCompleteListener {
                            if (it.isSuccessful) {
                                // The two jpg files are deleted only after both removals of the
                                // Backgroundimage node succeed. Their results are not observed, so
                                // they never trigger deletefailed or delay sign-out.
                                userBackgroundImageRef.child("$currentUserId.jpg").delete()
                                userProfileImageRef.child("$currentUserId.jpg").delete()
                            }
                        }
                }
            }


        //Remove User Details. A failed removal stops the chain, hides the spinner and says so;
        // what was removed before it stays removed.
        professionRef.child(currentUserId).removeValue().addOnCompleteListener {
            // For example, if the Country removal fails, the Profession entry is already gone, the
            // Users entry is kept, and the user stays signed in on this screen.
            if (it.isSuccessful) {
                countryRef.child(currentUserId).removeValue().addOnCompleteListener {
                    if (it.isSuccessful) {
                        rootRef.child("Users").child(currentUserId).removeValue()
                            .addOnCompleteListener {
                                if (it.isSuccessful) {
                                    // Sign-out follows only the Users removal, and the token,
                                    // image and file work started above may still be running at
                                    // this point.
                                    hideProgressBar()
                                    signout()
                                } else deletefailed()
                            }
                    } else deletefailed()
                }

            } else deletefailed()
        }



    }

    private fun signout() {
        FirebaseAuth.getInstance().signOut()
        // Firebase sign-out happens at once, while navigation waits for the Google sign-out to
        // complete, whether or not it succeeded.
        googleSignInClient.signOut().addOnCompleteListener {
            val intent = Intent(this, LoginActivity::class.java)
            val animation = ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.fade_in,
                R.anim.fade_out
            ).toBundle()
            // Clearing the task removes this screen and all earlier ones, so back from the login
            // screen cannot return into the deleted account.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent, animation)
            finish()
        }

    }

    /**
     * Any failed step in the Profession, Country and Users chain ends here, which leaves the
     * screen open so the user can try again.
     */
    private fun deletefailed() {
        hideProgressBar()
        Toast.makeText(this, "Could not delete the account. Please try again.", Toast.LENGTH_SHORT).show()
    }

    private fun hideProgressBar() {
        findViewById<ProgressBar>(R.id.progressBarDelete).visibility = View.GONE
    }

    private fun showProgressBar() {
        findViewById<ProgressBar>(R.id.progressBarDelete).visibility = View.VISIBLE

    }

    /**
     * The toolbar back arrow arrives as android.R.id.home and goes through onBackPressed, so the
     * closing animation plays.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This slide-out reverses the slide-in that onCreate sets up.
        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)
    }
}
