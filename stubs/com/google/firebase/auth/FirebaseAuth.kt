// Stand-in for Firebase Auth's FirebaseAuth: signs in whoever a Google credential names (its id
// token is the account's email) and keeps that user until signOut.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.MessageDigest

class FirebaseAuth private constructor() {
    /**
     * Kept only in memory, so first sign-in times and currentUser end with the process, unlike
     * Firebase.
     */
    private val firstSignIns = HashMap<String, Long>()

    var currentUser: FirebaseUser? = null
        private set

    @JvmName("getCurrentUserOrNull")
    fun getCurrentUser(): FirebaseUser? = currentUser

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val email = credential.idToken?.trim()
        if (email.isNullOrEmpty() || !email.contains('@')) {
            return Tasks.forException(IllegalArgumentException("The credential names no account"))
        }
        val now = System.currentTimeMillis()
        val uid = uidOf(email)
        val created = firstSignIns.getOrPut(uid) { now }
        val user = FirebaseUser(uid, email, email.substringBefore('@'), FirebaseUserMetadata(created, now))
        currentUser = user
        return Tasks.forResult(AuthResult())
    }

    fun signOut() {
        currentUser = null
    }

    // The same account (case aside) always gets the same 28-character uid.
    private fun uidOf(email: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(email.lowercase().toByteArray())
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return (0 until 28).map { chars[(digest[it].toInt() and 0xff) % chars.length] }.joinToString("")
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
