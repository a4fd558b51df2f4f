/*
 * Decides the start screen. An existing Firebase session goes straight to MainActivity, and
 * otherwise the login button starts Google sign-in. The result arrives in onActivityResult, where
 * the account's ID token becomes a Firebase credential. On success saveFirstRecord reads the
 * user's node once and writes a default profile only when none exists, then opens the main screen.
 * Each failure shows the same toast and leaves the user on this screen.
 */
package com.galrevio.pharmapedia

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

/**
 * Launcher. A signed-in user goes straight on to MainActivity; otherwise Google sign-in, then
 * Firebase Auth with the account's token. The first sign-in of an account writes its "Users" record.
 */
class LoginActivity : AppCompatActivity() {
    private lateinit var mAuth: FirebaseAuth
    private lateinit var googleSignInClient: GoogleSignInClient

    companion object {
        /**
         * Request code that ties the sign-in launch to its result in onActivityResult.
         */
        const val RC_SIGN_IN = 9001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAuth = FirebaseAuth.getInstance()
        // Returning before setContentView means the login layout is never inflated for a user who
        // is already signed in.
        if (mAuth.currentUser != null) {
            openMainScreen()
            return
        }
        setContentView(R.layout.activity_login)
        // The ID token is requested because the Firebase credential is built from it.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        findViewById<Button>(R.id.sign_in_button).setOnClickListener {
            startActivityForResult(googleSignInClient.signInIntent, RC_SIGN_IN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != RC_SIGN_IN) return
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(this) { task ->
            if (!task.isSuccessful) {
                showSignInFailed()
                return@addOnCompleteListener
            }
            // task.result is read only after isSuccessful has been checked. The null second
            // argument means no access token is passed, only the ID token.
            val credential = GoogleAuthProvider.getCredential(task.result.idToken, null)
            mAuth.signInWithCredential(credential).addOnCompleteListener(this) { authTask ->
                val user = mAuth.currentUser
                if (authTask.isSuccessful && user != null) saveFirstRecord(user) else showSignInFailed()
            }
        }
    }

    private fun saveFirstRecord(user: FirebaseUser) {
        val userRef = FirebaseDatabase.getInstance().reference.child("Users").child(user.uid)
        userRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // An existing record is left as it is, so later sign-ins never overwrite stored
                // profile fields.
                if (dataSnapshot.exists()) {
                    openMainScreen()
                    return
                }
                val name = user.displayName ?: ""
                val profileMap = HashMap<String, Any>()
                profileMap["name"] = name
                // A lowercase copy of the name is stored next to it. An account with no display
                // name stores empty strings for both.
                profileMap["search"] = name.lowercase()
                profileMap["status"] = ""
                profileMap["birthday"] = ""
                profileMap["linkedin"] = ""
                profileMap["image"] = user.photoUrl?.toString() ?: ""
                // The main screen opens once the write completes, whether it succeeded or failed,
                // because the listener does not check the task.
                userRef.setValue(profileMap).addOnCompleteListener { openMainScreen() }
            }

            override fun onCancelled(error: DatabaseError) {
                showSignInFailed()
            }
        })
    }

    private fun showSignInFailed() {
        Toast.makeText(this, "Sign-in failed, please try again.", Toast.LENGTH_SHORT).show()
    }

    private fun openMainScreen() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
