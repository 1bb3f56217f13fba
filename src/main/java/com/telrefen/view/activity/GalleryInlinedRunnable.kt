/*
 * Fills the activity's picture list on the first run only, guarded by isImageLoaded, and then
 * posts a message to the given handler on every run.
 */
package com.telrefen.view.activity

import android.os.Handler
import android.os.Message
import com.telrefen.view.model.GalleryModel

class GalleryInlinedRunnable(val activity: EditCustomTemplateActivity, val asyncHandler: Handler) : Runnable {
    override fun run() {
        try {
            if (activity.isImageLoaded.not()) {
                activity.isImageLoaded = true
                activity.allImageList = activity.getPicturePaths()
                // Two empty GalleryModel entries are placed at the front, so loaded pictures start
                // at index 2.
                activity.allImageList.add(0, GalleryModel())
                activity.allImageList.add(0, GalleryModel())
            }
            val msg = Message()
            msg.obj = "test"
            asyncHandler.sendMessage(msg)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
}
