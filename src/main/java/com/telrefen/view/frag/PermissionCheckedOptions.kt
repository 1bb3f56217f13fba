/*
 * Configures the cropper: guidelines shown, PNG output requested at 1024 by 1024, and an almost
 * zero padding ratio so the first crop window covers nearly the whole image.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView

object PermissionCheckedOptions : (CropImageOptions) -> Unit {
    override fun invoke(options: CropImageOptions) {
        options.guidelines = CropImageView.Guidelines.ON
        options.outputCompressFormat = Bitmap.CompressFormat.PNG
        options.outputRequestWidth = 1024; options.outputRequestHeight = 1024
        options.initialCropWindowPaddingRatio = 0.00001F
    }
}
