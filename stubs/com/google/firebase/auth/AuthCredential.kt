// Stand-in for Firebase Auth's AuthCredential: carries the Google id token.
package com.google.firebase.auth

open class AuthCredential internal constructor(internal val idToken: String?)
