/*
 * Shows a freshly loaded logo: resets the activity's logoHeight to 230, re-enables zoom-in,
 * records the converted bitmap's size in logoHeightNew and logoWidthNew, scales it to fit the
 * card, then fills both logo views, hides the upload progress bar and restores touch input. The
 * other logo targets scale from the logoHeight it leaves behind.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class InitLogoTarget(
    private val activity: BusinessSetupFlowActivity
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Reset before any math, so the size below starts from the default rather than an earlier
        // zoom level.
        activity.logoHeight = 230
        activity.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).run {
            isEnabled = true
            alpha = 1f
        }

        // Width cap is just under half the card: cardSize 1000 gives 499.
        var logoWidthZoomed = activity.cardSize * 999 / 2000
        var convertedBitmap = AnalyticsHelper().convertBitmap(activity, resource)!!
        activity.logoHeightNew = convertedBitmap.height
        activity.logoWidthNew = convertedBitmap.width
        var logoWidth = (convertedBitmap.width * ((activity.cardSize * activity.logoHeight) / 2000)) / convertedBitmap.height
        var logoHeight = (activity.cardSize * activity.logoHeight) / 2000
        // Cap the width and shrink the height so the aspect ratio is kept
        if (logoWidth > logoWidthZoomed) {
            // E.g. cardSize 1000 and a 1200x200 bitmap: height 115, width 690 > 499, so height
            // becomes 83, width 499 and logoHeight 166; height must be computed before width is
            // overwritten.
            logoHeight = (logoWidthZoomed * logoHeight) / logoWidth
            logoWidth = logoWidthZoomed
            activity.logoHeight = (logoHeight * 2000) / activity.cardSize
        }

        convertedBitmap = Bitmap.createScaledBitmap(convertedBitmap, logoWidth, logoHeight, false)

        activity.findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(convertedBitmap)
        activity.findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(convertedBitmap)
        activity.findViewById<View>(R.id.viewLogoBg).visibility = View.VISIBLE
        activity.findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE
        // Let the screen take touches again
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
