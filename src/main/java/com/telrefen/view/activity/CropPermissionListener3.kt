/*
 * Launches the activity's profile image cropper, asking for a 1024 by 1024 PNG, only when a Dexter
 * permission report says every permission is granted. The rationale callback just continues the
 * request, so the check proceeds to onPermissionsChecked.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import com.canhub.cropper.CropImageView
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions

class CropPermissionListener3(private val activity: BusinessSetupFlowActivity) : MultiplePermissionsListener {
    override fun onPermissionRationaleShouldBeShown(
            permission: MutableList<PermissionRequest>?,
            token: PermissionToken?
    ) {
        // Continues the request without a rationale.
        token?.continuePermissionRequest()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        if (report?.areAllPermissionsGranted()!!) {
            // A null cropImageProfile means nothing is launched; the null launch options leave
            // defaults in place.
            activity.cropImageProfile?.launch(CropImageContractOptions(null, CropImageOptions().apply {
               guidelines = CropImageView.Guidelines.ON
               outputCompressFormat = Bitmap.CompressFormat.PNG
               outputRequestWidth = 1024
               outputRequestHeight = 1024
               // A padding ratio this close to zero opens the crop window nearly at the image
               // edges.
               initialCropWindowPaddingRatio = 0.00001f
            }), null)
        }
    }
}
