/*
 * Glide target for a slider image view; its onResourceReady only calls the parent, so the bitmap
 * is displayed just as the parent does it.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition

class SliderImageTarget(view: AppCompatImageView) : BitmapImageViewTarget(view) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        super.onResourceReady(resource, transition)
    }
}
