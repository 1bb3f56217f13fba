/*
 * Glide bitmap target for an image view; the constructor casts the view to AppCompatImageView, so
 * passing any other view type throws ClassCastException.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition

class BusinessSetupImageViewTarget(view: View) : BitmapImageViewTarget(view as AppCompatImageView) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        super.onResourceReady(resource, transition)
    }
}
