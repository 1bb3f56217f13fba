/*
 * Resizes a loaded logo bitmap to a height derived from the activity's cardSize and logoHeight,
 * keeping its aspect ratio, then shows it in both logo image views and reveals the logo
 * background.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class FixedHeightLogoTarget(
    private val activity: BusinessSetupFlowActivity
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Target height is cardSize*logoHeight/2000, then rescaled by width/height; e.g. cardSize
        // 1000 and logoHeight 230 give 115, so a 400x200 bitmap becomes 230 wide.
        var logoWidth = (activity.cardSize * activity.logoHeight) / 2000
        logoWidth = (resource.width * logoWidth) / resource.height
        val logoHeight = (activity.cardSize * activity.logoHeight) / 2000
        val convertedBitmap = Bitmap.createScaledBitmap(resource, logoWidth, logoHeight, false)

        activity.findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(convertedBitmap)
        activity.findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(convertedBitmap)
        activity.findViewById<View>(R.id.viewLogoBg).visibility = View.VISIBLE
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
