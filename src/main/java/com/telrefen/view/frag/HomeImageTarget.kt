/*
 * Glide target that puts a bitmap into an image view; the override only calls the parent, so it
 * behaves like the parent.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap

import androidx.appcompat.widget.AppCompatImageView

class HomeImageTarget(view: AppCompatImageView) : com.bumptech.glide.request.target.BitmapImageViewTarget(view) {

    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
        super.onResourceReady(resource, transition)
    }
}
