// Stand-in for Firebase Storage's StorageReference: a '/'-separated file path in the stand-in's folder.
package com.google.firebase.storage

import android.app.ActivityThread
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class StorageReference internal constructor(private val folder: File, private val path: List<String>) {
    private val file: File
        get() = File(folder, path.joinToString(File.separator))

    fun child(pathString: String): StorageReference =
        StorageReference(folder, path + pathString.split('/').filter { it.isNotEmpty() })

    /** Copies the file or content at [uri] to this path. */
    fun putFile(uri: Uri): Task<UploadTask.TaskSnapshot?> = try {
        val input = if (uri.scheme == "file") FileInputStream(uri.path!!)
        else ActivityThread.currentApplication().contentResolver.openInputStream(uri)
            ?: throw FileNotFoundException(uri.toString())
        file.parentFile!!.mkdirs()
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        Tasks.forResult(UploadTask.TaskSnapshot())
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    /** A file: Uri of the stored copy; fails when nothing is stored at this path. */
    val downloadUrl: Task<Uri>
        get() = if (file.isFile) Tasks.forResult(Uri.fromFile(file))
        else Tasks.forException(FileNotFoundException("Object does not exist at location: " + path.joinToString("/")))

    /**
     * Failures here are FileNotFoundException, where Firebase Storage gives a StorageException.
     */
    fun delete(): Task<Void?> = if (file.delete()) Tasks.forResult(null)
        else Tasks.forException(FileNotFoundException("Object does not exist at location: " + path.joinToString("/")))
}
