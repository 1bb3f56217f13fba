/*
 * Singleton (n) -> Unit function that hands the options object fixed values: guidelines ON, the
 * PNG format, 1024 and 1024, and 1e-05.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import c.k.a.n
import com.canhub.cropper.CropImageView

object CropOptionsSetup : Function1<n, Unit> {
    override fun invoke(options: n) {
        options.b(CropImageView.Guidelines.ON)
        options.c(Bitmap.CompressFormat.PNG)
        options.d(1024, 1024)
        options.b.n = 1e-05f
    }
}
