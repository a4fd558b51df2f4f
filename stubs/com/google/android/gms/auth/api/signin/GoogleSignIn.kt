// Stand-in for Google Sign-In's GoogleSignIn. The account picker is the host's part: the sign-in
// intent asks for ACTION_PICK_ACCOUNT, and the picker answers with the account's email under
// AccountManager.KEY_ACCOUNT_NAME.
package com.google.android.gms.auth.api.signin

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    const val ACTION_PICK_ACCOUNT = "com.google.android.gms.auth.api.signin.PICK_ACCOUNT"

    /**
     * Activity and options are ignored; the library builds its client from them.
     */
    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions): GoogleSignInClient = GoogleSignInClient()

    /** The account the picker returned; failed when it returned none. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
        if (email.isNullOrBlank()) return Tasks.forException(Exception("Sign-in cancelled: no account was picked"))
        return Tasks.forResult(GoogleSignInAccount(email))
    }
}
