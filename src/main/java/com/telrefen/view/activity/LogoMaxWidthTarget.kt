/*
 * Resizes a loaded logo to the activity's current logoHeight with its aspect ratio kept, but never
 * wider than logoMaxWidth; when capped, it writes the reduced height back to the activity and dims
 * zoom-in. Both logo views get the result and the logo background is shown.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class LogoMaxWidthTarget(
    private val activity: BusinessSetupFlowActivity,
    private val logoMaxWidth: Int
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        var logoWidth = (activity.cardSize * activity.logoHeight) / 2000
        logoWidth = (resource.width * logoWidth) / resource.height
        var logoHeight = (activity.cardSize * activity.logoHeight) / 2000

        // Too wide: cap the width, keep the aspect ratio and disable further zooming in
        if (logoWidth > logoMaxWidth) {
            // Uses the uncapped width, so it must run before logoWidth is overwritten; e.g.
            // cardSize 1000, logoHeight 230 and an 800x100 bitmap give width 920 > 499, so height
            // 62 and logoHeight 124.
            logoHeight = (logoMaxWidth * logoHeight) / logoWidth
            activity.logoHeight = (logoHeight * 2000) / activity.cardSize
            logoWidth = logoMaxWidth
            activity.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).run {
                isEnabled = false
                alpha = 0.4f
            }
        }

        val convertedBitmap = Bitmap.createScaledBitmap(resource, logoWidth, logoHeight, false)

        activity.findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(convertedBitmap)
        activity.findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(convertedBitmap)
        activity.findViewById<View>(R.id.viewLogoBg).visibility = View.VISIBLE
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
