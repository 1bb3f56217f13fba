/*
 * Scales a delivered logo bitmap to the activity's current logo height with its aspect ratio kept,
 * and puts it into both logo views with the background shown.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.R
import c.j.a.r.l.c_2
import c.j.a.r.m.b

class FixedHeightLogoTarget2(
    private val activity: BusinessSetupFlowActivity
) : c_2<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: b<in Bitmap>?) {
        // Integer math multiplies before dividing: cardSize 800 and logoHeight 230 give 92 high,
        // so a 300x150 bitmap becomes 184 wide.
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
