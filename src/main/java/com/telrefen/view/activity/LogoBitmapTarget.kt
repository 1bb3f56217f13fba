/*
 * A Glide target that keeps the loaded bitmap on the activity and shows it in the logo image view.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class LogoBitmapTarget(private val activity: CreateImageActivity) : CustomTarget<Bitmap>() {

    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        activity.logoBitmap = bitmap
        activity.findViewById<AppCompatImageView>(R.id.imgCreateLogo).setImageBitmap(bitmap)
    }

    /**
     * Nothing is released here, so the activity field and the image view keep the last bitmap.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
