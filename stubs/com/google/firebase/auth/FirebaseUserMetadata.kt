// Stand-in for Firebase Auth's FirebaseUserMetadata: times (ms) of the account's first and latest sign-in.
package com.google.firebase.auth

class FirebaseUserMetadata internal constructor(val creationTimestamp: Long, val lastSignInTimestamp: Long)
