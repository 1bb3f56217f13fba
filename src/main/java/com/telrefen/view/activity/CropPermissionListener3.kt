package com.telrefen.view.activity

import android.graphics.Bitmap
import com.canhub.cropper.CropImageView
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import d.e0.a_2

class CropPermissionListener3(private val activity: BusinessSetupFlowActivity) : MultiplePermissionsListener {
    override fun onPermissionRationaleShouldBeShown(
            permission: MutableList<PermissionRequest>?,
            token: PermissionToken?
    ) {
        // Go on with the request without showing a rationale.
        token?.continuePermissionRequest()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        // The !! throws if report is null. If any permission is denied, nothing happens.
        if (report?.areAllPermissionsGranted()!!) {
            // Nothing starts when cropImageProfile is null.
            activity.cropImageProfile?.b(a_2.w1(null, {
               it.b(CropImageView.d_2.ON)
               it.c(Bitmap.CompressFormat.PNG)
               it.d(1024,1024)
               it.b.n = 0.00001f
            }, 1), null)
        }
    }
}
