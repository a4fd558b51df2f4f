// Stand-in for Firebase's Kotlin entry point `Firebase`, which the product extensions (Firebase.auth) hang on.
package com.google.firebase.ktx

object Firebase
