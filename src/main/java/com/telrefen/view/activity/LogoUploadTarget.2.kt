package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.ViewIds
import c.j.a.r.l.c_2
import c.j.a.r.m.b

/**
 * Same sizing as InitLogoTarget, but it uses the loaded bitmap directly and keeps the unscaled
 * original.
 */
class LogoUploadTarget(private val activity: BusinessSetupFlowActivity) : c_2<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: b<in Bitmap>?) {
        // New logo: back to the default height of 230/2000 of the card, zoom-in enabled.
        activity.logoHeight = 230
        activity.findViewById<AppCompatImageView>(ViewIds.imgLogoZoomIn).run {
            isEnabled = true
            alpha = 1f
        }

        activity.logoHeightNew = resource.height
        activity.logoWidthNew = resource.width

        var logoWidthZoomed = activity.cardSize * 999 / 2000

        // Dividing by 2000 first truncates the target height before the aspect ratio is applied.
        var logoWidth = (resource.width * ((activity.cardSize * activity.logoHeight) / 2000)) /
                resource.height
        var logoHeight = (activity.cardSize * activity.logoHeight) / 2000
        // The unscaled original is kept, not the scaled copy set on the views.
        activity.removeLogoBitmap = resource
        // Cap the width and shrink the height so the aspect ratio is kept
        if (logoWidth > logoWidthZoomed) {
            logoHeight = (logoWidthZoomed * logoHeight) / logoWidth
            logoWidth = logoWidthZoomed
            // Store the capped height back so zooming continues from the size shown.
            activity.logoHeight = (logoHeight * 2000) / activity.cardSize
        }
        val scaledBitmap = Bitmap.createScaledBitmap(resource, logoWidth, logoHeight, false)

        activity.findViewById<AppCompatImageView>(ViewIds.imgLogo).setImageBitmap(scaledBitmap)
        activity.findViewById<AppCompatImageView>(ViewIds.imgUploadLogo).setImageBitmap(scaledBitmap)
        activity.findViewById<View>(ViewIds.viewLogoBg).visibility = View.VISIBLE
        activity.findViewById<ProgressBar>(ViewIds.pbLogoUpload)?.visibility = View.GONE
        // Let the screen take touches again
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
