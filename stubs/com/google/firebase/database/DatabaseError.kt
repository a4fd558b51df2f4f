// Stand-in for Firebase Realtime Database's DatabaseError (the in-memory database never cancels a
// listener, so nothing creates one; it exists for the listeners' onCancelled signature).
package com.google.firebase.database

class DatabaseError private constructor()
