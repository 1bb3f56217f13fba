/*
 * Glide bitmap target that draws into the passed view. The view must be a non-null
 * AppCompatImageView, or the constructor's cast and assertion throw. Loading defers fully to the
 * parent class.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition

class BusinessSetupFlowActivitySelectFrameTarget(view: View?) : BitmapImageViewTarget((view as AppCompatImageView?)!!) {
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        super.onResourceReady(bitmap, transition)

    }
}
