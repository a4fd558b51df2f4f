// Stand-in for Firebase Auth's FirebaseUser: the signed-in account (no photo).
package com.google.firebase.auth

import android.net.Uri

class FirebaseUser internal constructor(
    val uid: String,
    val email: String?,
    val displayName: String?,
    val metadata: FirebaseUserMetadata?
) {
    val photoUrl: Uri? = null

    @JvmName("getUidValue")
    fun getUid(): String = uid
}
