/*
 * Whatever message arrives, this handler posts work to the main thread that hides the share
 * progress bar, shows the share button and calls the activity's checkPermission. It passes the
 * bitmap held in the shared Ref and the user type fixed when the handler was built.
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

class DialogDownloadHandler5(
        private val activity: CreateImageActivity,
        private val bitmapRef: Ref.ObjectRef<Bitmap?>,
        private val userType: String, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // The handler's own looper may not be the main one, so the view changes are posted to the
        // main looper; the message's contents are never read.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            activity.findViewById<ProgressBar>(R.id.pbShare).visibility = View.GONE
            activity.findViewById<AppCompatImageView>(R.id.imgCreateShare).visibility = View.VISIBLE
            // bitmapRef.element is read only when the posted block runs, so a bitmap stored into
            // the Ref after construction is still used.
            activity. checkPermission(true,bitmapRef.element,userType)
        }
    }
}
