// Stand-in for CropImageView of com.theartofdev.edmodo:android-image-cropper (not served here):
// only the guidelines choice that the app passes to the crop builder.
package com.theartofdev.edmodo.cropper

class CropImageView private constructor() {
    /**
     * The library also has OFF and ON_TOUCH.
     */
    enum class Guidelines { ON }
}
