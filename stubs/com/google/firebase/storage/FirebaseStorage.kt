// Stand-in for Firebase Storage's FirebaseStorage: a bucket that is a local folder
// (<java.io.tmpdir>/firebase-storage).
package com.google.firebase.storage

import java.io.File

class FirebaseStorage private constructor(private val folder: File) {
    val reference: StorageReference
        get() = StorageReference(folder, emptyList())

    companion object {
        private val instance = FirebaseStorage(File(System.getProperty("java.io.tmpdir"), "firebase-storage"))

        @JvmStatic
        fun getInstance(): FirebaseStorage = instance
    }
}
