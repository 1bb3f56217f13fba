/*
 * Glide target that draws a loaded bitmap into the given ImageView, passing each ready bitmap and
 * its transition straight to BitmapImageViewTarget.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition

class FrameImageTarget(view: ImageView?) : BitmapImageViewTarget(view) {
    public override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        super.onResourceReady(resource, transition)
    }
}
