// Stand-in for Firebase Auth's AuthResult (the app reads the signed-in user from FirebaseAuth instead).
package com.google.firebase.auth

class AuthResult internal constructor()
