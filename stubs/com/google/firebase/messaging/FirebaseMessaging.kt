// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: no device token exists here, so
// deleting it always succeeds.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {
    fun deleteToken(): Task<Void?> = Tasks.forResult(null)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
