/*
 * Glide target that puts the loaded bitmap straight into the given image view once it is ready.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BottomLogoBgRemoveTarget(private val imgOriginalLogo: AppCompatImageView) :
    CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        imgOriginalLogo.setImageBitmap(resource)
    }

    /**
     * Clearing does nothing, so the view keeps the last bitmap it was given.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
