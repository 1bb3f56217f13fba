/*
 * Hides the share progress bar and reveals the share image, then hands the final bitmap and user
 * type to the activity's permission check; it touches views, so it must run on the main thread.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.R

fun showDownloadedShare(
    activity: CreateImageActivity,
    bitmapFinal: Bitmap,
    userType: String
) {
    activity.findViewById<ProgressBar>(R.id.pbShare).visibility = View.GONE
    activity.findViewById<AppCompatImageView>(R.id.imgCreateShare).visibility = View.VISIBLE

    activity.checkPermission(true, bitmapFinal, userType)
}
