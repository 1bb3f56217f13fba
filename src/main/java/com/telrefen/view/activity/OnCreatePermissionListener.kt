/*
 * This Dexter listener always continues the request when a rationale would be shown, so the system
 * prompt appears with no explanation first. It takes no action on the result.
 */
package com.telrefen.view.activity

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class OnCreatePermissionListener : MultiplePermissionsListener {
    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest?>?, token: PermissionToken?) {
        token?.continuePermissionRequest()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        // A null report throws NullPointerException at this line.
        if (!report?.areAllPermissionsGranted()!!) {
        }
    }
}
