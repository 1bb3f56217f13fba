/*
 * A Glide target for the business logo. It records the original size and bitmap on the activity,
 * then fits the logo inside a box 999/2000 of cardSize wide and logoHeight/2000 of cardSize tall
 * while keeping its aspect ratio. The result is shown in imgLogo and imgUploadLogo, and viewLogoBg
 * is made visible.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.transition.Transition
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.request.target.CustomTarget
import com.telrefen.R

class FrameDetailsTarget(private val activity: BusinessSetupFlowActivity) :
    CustomTarget<Bitmap>() {
    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        activity.logoHeightNew = resource.height
        activity.logoWidthNew = resource.width
        var customBitmap: Bitmap
        customBitmap = resource
        var width = 999 * activity.cardSize / 2000
        // removeLogoBitmap keeps the unscaled original, which the footer renderer reuses.
        activity.removeLogoBitmap = customBitmap
        var height = activity.logoHeight * activity.cardSize / 2000
        val newWidth = height * resource.width / customBitmap.height
        // A logo too wide at the target height shrinks its height instead and rewrites logoHeight.
        // With cardSize 1000, logoHeight 200 and a 1000x100 logo: the box is 499x100, newWidth is
        // 1000, the height becomes 49 and logoHeight becomes 98.
        if (newWidth > width) {
            val ratio = height * width / newWidth
            height = ratio
            val ratio1 = height * 2000 / activity.cardSize
            activity.logoHeight = ratio1
        } else {
            width = newWidth
        }
        customBitmap = Bitmap.createScaledBitmap(
            customBitmap,
            width,
            height,
            false
        )
        activity.findViewById<AppCompatImageView>(R.id.imgLogo)
            .setImageBitmap(customBitmap)

        activity.findViewById<AppCompatImageView>(R.id.imgUploadLogo)
            .setImageBitmap(customBitmap)

        activity.findViewById<View>(R.id.viewLogoBg).visibility = View.VISIBLE
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
