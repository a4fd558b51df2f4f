// Stand-in for CropImageActivity of com.theartofdev.edmodo:android-image-cropper (not served here).
// It has no crop window: it crops the given image at once to the asked aspect ratio (the largest
// centred part), saves it as a JPEG in the cache folder and returns that file's Uri as the result's
// data, or RESULT_CANCELED when the image can't be read.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.File
import kotlin.math.roundToInt

class CropImageActivity : Activity() {
    companion object {
        const val EXTRA_ASPECT_X = "com.theartofdev.edmodo.cropper.ASPECT_X"
        const val EXTRA_ASPECT_Y = "com.theartofdev.edmodo.cropper.ASPECT_Y"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val source = contentResolver.openInputStream(intent.data!!)!!.use { BitmapFactory.decodeStream(it) }!!
            val x = intent.getIntExtra(EXTRA_ASPECT_X, 0)
            val y = intent.getIntExtra(EXTRA_ASPECT_Y, 0)
            // Without a ratio the whole image is kept.
            val ratio = if (x > 0 && y > 0) x.toFloat() / y else source.width.toFloat() / source.height
            val width = minOf(source.width, (source.height * ratio).roundToInt())
            val height = minOf(source.height, (source.width / ratio).roundToInt())
            val cropped = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
            val file = File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
            file.outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(RESULT_OK, Intent().setData(Uri.fromFile(file)))
        } catch (e: Exception) {
            setResult(RESULT_CANCELED)
        }
        finish()
    }
}
