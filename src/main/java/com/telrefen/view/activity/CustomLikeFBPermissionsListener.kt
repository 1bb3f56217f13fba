/*
 * Dexter listener for a multi-permission request; when a rationale would be shown, it simply
 * continues the request.
 */
package com.telrefen.view.activity

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class CustomLikeFBPermissionsListener : MultiplePermissionsListener {
        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
            if (report?.areAllPermissionsGranted()!!){

            }else{



            }
        }

        override fun onPermissionRationaleShouldBeShown(
            permissions: MutableList<PermissionRequest>?,
            token: PermissionToken?
        ) {
            // Continuing instead of showing a rationale lets the permission request go ahead at
            // once.
            token?.continuePermissionRequest()
        }

    }
