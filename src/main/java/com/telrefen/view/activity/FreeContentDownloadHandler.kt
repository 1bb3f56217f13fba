/*
 * Whatever message arrives, this handler posts work to the main thread that restores the share
 * controls and calls checkPermission with the bitmap in the shared Ref. Unlike the other download
 * handlers, it reads the user type from the activity when the block runs.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.R
import kotlin.jvm.internal.Ref

class FreeContentDownloadHandler(
        private val activity: CreateImageActivity,
        private val bitmapRef: Ref.ObjectRef<Bitmap?>, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // The handler's looper may not be the main one, so view changes are posted to the main
        // looper.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            activity.findViewById<ProgressBar>(R.id.pbShare).visibility = View.GONE
            activity.findViewById<AppCompatImageView>(R.id.imgCreateShare).visibility = View.VISIBLE

            activity.checkPermission(true,bitmapRef.element,activity.userType)
        }
    }
}
