// Stand-in for Firebase Realtime Database's ServerValue: TIMESTAMP becomes the current time in ms
// when it is written.
package com.google.firebase.database

object ServerValue {
    @JvmField
    val TIMESTAMP: Map<String, String> = mapOf(".sv" to "timestamp")
}
