// Stand-in for Google Sign-In's GoogleSignInAccount, reduced to its id token: the account's email,
// which the Firebase Auth stand-in takes as the account.
package com.google.android.gms.auth.api.signin

class GoogleSignInAccount internal constructor(val idToken: String?)
