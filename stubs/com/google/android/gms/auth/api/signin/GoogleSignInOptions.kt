// Stand-in for Google Sign-In's GoogleSignInOptions: what the app asks of the sign-in. Nothing to
// keep: the stand-in's account always carries an id token (its email).
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor() {

    class Builder(options: GoogleSignInOptions) {
        fun requestIdToken(serverClientId: String): Builder = this

        fun requestEmail(): Builder = this

        fun build(): GoogleSignInOptions = GoogleSignInOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}
