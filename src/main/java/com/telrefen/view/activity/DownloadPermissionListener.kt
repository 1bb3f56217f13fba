/*
 * Reacts to a Dexter multi-permission result in one of two ways: a direct call into the activity
 * with the content bitmap and an empty string, or a DialogMediaFragment of type music built from
 * the activity's from and catId values.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.os.Bundle
import com.telrefen.view.frag.DialogMediaFragment
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Dexter listener that starts the animated-frame download (when given the content bitmap) or opens
 * the media dialog, only when every requested permission is granted. A denial does nothing.
 */
class DownloadPermissionListener(val activity: CreateImageActivity, private val contentBitmap: Bitmap? = null) : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        // The report is force-unwrapped, so a null report throws here instead of being treated as
        // a denial.
        if (report!!.areAllPermissionsGranted()) {
            if (contentBitmap != null) {
                activity.downloadImageWithAnimatedFrame(contentBitmap,"")
                return
            }
            val mediaFragment = DialogMediaFragment(activity).apply {
                arguments = Bundle().apply {
                    putString("type","music")
                    // The explicit label is needed because inside the fragment's apply block a
                    // bare activity would resolve to the fragment's own activity property, not
                    // this listener's CreateImageActivity.
                    putString("catType",this@DownloadPermissionListener.activity.from)
                    putString("catId", this@DownloadPermissionListener.activity.catId)
                }
            }
            mediaFragment.show(
                activity.supportFragmentManager,
                "mediaDialog"
            )
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>?,
        token: PermissionToken?
    ) {

        // Continuing the token lets Dexter go on to the system permission prompt instead of
        // leaving the request pending.
        token?.continuePermissionRequest()
    }


}
