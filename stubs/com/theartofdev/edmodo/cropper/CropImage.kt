// Stand-in for CropImage of com.theartofdev.edmodo:android-image-cropper (not served here): the
// builder the app calls, which starts CropImageActivity for result with request code 203, and the
// reading of that result.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.net.Uri

object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203

    fun activity(uri: Uri?): ActivityBuilder = ActivityBuilder(uri)

    /**
     * Never null here; the library gives null for a null Intent.
     */
    fun getActivityResult(data: Intent?): ActivityResult = ActivityResult(data?.data)

    class ActivityBuilder internal constructor(private val source: Uri?) {
        private var aspectX = 0
        private var aspectY = 0

        // The guidelines belong to the crop window, which this stand-in doesn't draw.
        fun setGuidelines(guidelines: CropImageView.Guidelines): ActivityBuilder = this

        fun setAspectRatio(x: Int, y: Int): ActivityBuilder {
            aspectX = x
            aspectY = y
            return this
        }

        fun start(activity: Activity) {
            val intent = Intent(activity, CropImageActivity::class.java).setData(source)
                .putExtra(CropImageActivity.EXTRA_ASPECT_X, aspectX)
                .putExtra(CropImageActivity.EXTRA_ASPECT_Y, aspectY)
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }

    class ActivityResult internal constructor(private val cropped: Uri?) {
        /** The cropped image file; there only when the crop was accepted. */
        val uri: Uri
            get() = cropped ?: throw IllegalStateException("No cropped image")
    }
}
