// Stand-in for Firebase Auth's GoogleAuthProvider: turns a Google id token into a credential.
package com.google.firebase.auth

object GoogleAuthProvider {
    /**
     * accessToken is ignored.
     */
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken)
}
