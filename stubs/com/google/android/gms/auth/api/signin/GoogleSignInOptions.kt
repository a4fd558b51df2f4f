// Stand-in for Google Sign-In's GoogleSignInOptions: what the app asks of the sign-in (kept, not used:
// the stand-in's account always carries its email and an id token).
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor(internal val idTokenAudience: String?, internal val email: Boolean) {

    class Builder(options: GoogleSignInOptions) {
        private var idTokenAudience = options.idTokenAudience
        private var email = options.email

        fun requestIdToken(serverClientId: String): Builder = apply { idTokenAudience = serverClientId }

        fun requestEmail(): Builder = apply { email = true }

        fun build(): GoogleSignInOptions = GoogleSignInOptions(idTokenAudience, email)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false)
    }
}
