/*
 * Starts background removal on the cropped file once every requested permission is granted, and
 * does nothing if any is denied. When a rationale is due, it continues the request without showing
 * one.
 */
package com.telrefen.view.activity

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class CropPermissionListener(
    val activity: EditCustomTemplateActivity,
    val cropFilePath: String
) : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        // A null report throws here instead of counting as denied.
        if (report?.areAllPermissionsGranted()!!) {
            activity.bgRemoveAPI(cropFilePath)
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: List<PermissionRequest?>?,
        token: PermissionToken?
    ) {
        token?.continuePermissionRequest()
    }
}
