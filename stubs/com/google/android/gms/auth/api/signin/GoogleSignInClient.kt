// Stand-in for Google Sign-In's GoogleSignInClient: the intent that opens the account picker, and sign-out.
package com.google.android.gms.auth.api.signin

import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInClient internal constructor() {
    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION_PICK_ACCOUNT)

    /** Nothing is remembered on the device side, so signing out always succeeds. */
    fun signOut(): Task<Void?> = Tasks.forResult(null)
}
