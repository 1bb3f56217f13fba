/*
 * Shows an error toast, closes the progress dialog and puts the unprocessed image back in use. In
 * collage mode it replaces the image at currentPos and rebuilds the collage; otherwise it adds the
 * file as a sticker.
 */
package com.telrefen.view.activity

import android.net.Uri
import android.widget.Toast
import java.io.File

// Falls back to the original (compressed) image when background removal fails
fun removeBackgroundFailure(activity: EditCustomTemplateActivity, compressedImageFile: File) {
    Toast.makeText(activity, "Something went wrong!", Toast.LENGTH_SHORT).show()
    activity.pbBgRemoveAnim?.dismiss()
    if (activity.isCollage) {
        // Collage mode is cleared and changes are flagged before the rebuild.
        activity.isCollage = false
        activity.isChanges = true
        // When currentPos is -1, the collage flag is still reset, but no image is replaced.
        if (activity.currentPos != -1) {
            activity.imageList[activity.currentPos] =
                Uri.fromFile(compressedImageFile)
            // isNew "Y" selects collageDataNew with setupCollageNew; any other value uses
            // collageData with setupCollage.
            if (activity.isNew == "Y") {
                val collageModel = activity.collageDataNew[activity.currentPos]
                collageModel.imagePath =
                    compressedImageFile.absolutePath
                activity.setupCollageNew(false)
            }
            else {
                val collageModel = activity.collageData[activity.currentPos]
                collageModel.imagePath =
                    compressedImageFile.absolutePath
                activity.setupCollage(activity.collageData)
            }
        }
    } else {
        activity.addDrawableSticker(compressedImageFile.absolutePath, false, false)
    }
}
