/*
 * Handles the result of a Dexter multi-permission request. When every requested permission is
 * granted, it opens the activity's image cropper for a square profile picture. A rationale request
 * is continued straight away, with no explanation shown to the user. If any permission is denied,
 * nothing happens.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class BusinessSetupFlowActivityPermissionListener(private val activity: BusinessSetupFlowActivity)
    : MultiplePermissionsListener {
    override fun onPermissionRationaleShouldBeShown(
        list: MutableList<PermissionRequest>?,
        token: PermissionToken?
    ) {
        // Continuing the token lets Dexter carry on with the system permission prompt instead of
        // stopping the request at the rationale step.
        token?.continuePermissionRequest()
    }

    override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport?) {
        if (multiplePermissionsReport?.areAllPermissionsGranted()!!) {
            // cropImageProfile is nullable, so if the activity has not registered its launcher the
            // cropper is silently not opened. The options lock a 1:1 ratio with guidelines,
            // request 512x512 output and save it as PNG.
            activity.cropImageProfile?.launch(
                CropImageContractOptions(null, CropImageOptions().apply {
                    guidelines = CropImageView.Guidelines.ON
                    outputCompressFormat = Bitmap.CompressFormat.PNG
                    aspectRatioX = 1
                    aspectRatioY = 1
                    fixAspectRatio = true
                    outputRequestWidth = 512
                    outputRequestHeight = 512
                }), null)
        }

    }

}
