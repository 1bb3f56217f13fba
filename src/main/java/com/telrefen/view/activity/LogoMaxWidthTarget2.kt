/*
 * Scales a delivered logo to the activity's logoHeight, keeping aspect ratio and capping width at
 * logoMaxWidth; a capped result updates the activity's logoHeight and greys out zoom-in before
 * both logo views are set.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.R
import c.j.a.r.l.c_2
import c.j.a.r.m.b

class LogoMaxWidthTarget2(
    private val activity: BusinessSetupFlowActivity,
    private val logoMaxWidth: Int
) : c_2<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: b<in Bitmap>?) {
        var logoWidth = (activity.cardSize * activity.logoHeight) / 2000
        logoWidth = (resource.width * logoWidth) / resource.height
        var logoHeight = (activity.cardSize * activity.logoHeight) / 2000

        // Too wide: cap the width, keep the aspect ratio and disable further zooming in
        if (logoWidth > logoMaxWidth) {
            // Height shrinks by the same ratio as the width.
            logoHeight = (logoMaxWidth * logoHeight) / logoWidth
            // Stored back in the 2000-based units used above, so the next resize starts from the
            // capped height: with cardSize 500, a capped height of 40 stores 160.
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
