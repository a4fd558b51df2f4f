// Stand-in for Firebase Storage's UploadTask, reduced to its TaskSnapshot (putFile gives a plain
// Task of one, since the upload is a local copy that is done at once).
package com.google.firebase.storage

class UploadTask private constructor() {
    class TaskSnapshot internal constructor()
}
