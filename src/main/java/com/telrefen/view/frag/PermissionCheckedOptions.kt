package com.telrefen.view.frag

import android.graphics.Bitmap
import c.k.a.n
import com.canhub.cropper.CropImageView

/**
 * Crop options: guidelines on, PNG output, and a 1024 by 1024 size pair.
 */
object PermissionCheckedOptions : (n) -> Unit {
    override fun invoke(options: n) {
        options.b(CropImageView.Guidelines.ON)
        options.c(Bitmap.CompressFormat.PNG)
        options.d(1024, 1024)
        options.b.n = 0.00001F
    }
}
