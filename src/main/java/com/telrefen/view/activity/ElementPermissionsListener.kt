/*
 * Handles the result of a Dexter multi-permission request for an element that will hold a video.
 * When every permission is granted, it copies the element's size to the activity's video canvas
 * and opens a chooser for video content, which reports back under SELECT_VIDEO.
 */
package com.telrefen.view.activity

import android.content.Intent
import com.telrefen.view.model.ElementModel
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class ElementPermissionsListener(
    private val activity: EditCustomTemplateActivity,
    private val customElement: ElementModel?
) : MultiplePermissionsListener {
    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>?,
        token: PermissionToken?
    ) {
        // Continuing the token lets the system prompt appear without a rationale of its own.
        token?.continuePermissionRequest()
    }
    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        report?.areAllPermissionsGranted()!!.let { allGranted ->
            if (allGranted) {

                // The canvas size is set before the chooser opens, so it is ready when the picked
                // video comes back.
                activity.vidCanvasWidth = customElement?.width!!
                activity.vidCanvasHeight = customElement?.height!!

                val videoChooser = Intent()
                videoChooser.type = "video/*"
                videoChooser.action = Intent.ACTION_GET_CONTENT
                activity.startActivityForResult(
                    Intent.createChooser(videoChooser, "Select Video"),
                    activity.SELECT_VIDEO
                )
            }
        }
    }
}
