package com.telrefen.view.activity

import android.graphics.Bitmap
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Dexter listener that starts the animated-frame download only when every requested permission is
 * granted. A denial does nothing.
 */
class DownloadPermissionListener (private val activity: CreateImageActivity, private val contentBitmap: Bitmap) :
    MultiplePermissionsListener {
    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest?>?, token: PermissionToken?) {
        // Continuing without showing a rationale goes straight back to the system prompt.
        token?.continuePermissionRequest()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        if (report?.areAllPermissionsGranted()!!) {
            activity.downloadImageWithAnimatedFrame(contentBitmap,"")
        }
    }
}
