// Stand-in for Google Sign-In's GoogleSignInAccount; its id token is the account's email, which the
// Firebase Auth stand-in takes as the account.
package com.google.android.gms.auth.api.signin

class GoogleSignInAccount internal constructor(val idToken: String?, val email: String?, val displayName: String?)
