/*
 * Singleton crop configuration that applies guidelines ON, PNG format and an 800 by 800 pair to
 * whatever options object it receives.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import c.k.a.n
import com.canhub.cropper.CropImageView

object ActivityResultCropOptions3 : Function1<n, Unit> {
    override fun invoke(options: n) {
        options.apply {
            b(CropImageView.Guidelines.ON)
            c(Bitmap.CompressFormat.PNG)
            d(800, 800)
        }
    }
}
