/*
 * Restores the share controls and calls checkPermission with the given bitmap and the activity's
 * current user type. It runs on the calling thread, so it must be called on the main thread.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.R

class PremiumContentUpdate(private val activity: CreateImageActivity, private val bitmap: Bitmap) {
    fun update() {
        activity.findViewById<ProgressBar>(R.id.pbShare).visibility = View.GONE
        activity.findViewById<AppCompatImageView>(R.id.imgCreateShare).visibility = View.VISIBLE
        activity.checkPermission(true, bitmap, activity.userType)
    }
}
