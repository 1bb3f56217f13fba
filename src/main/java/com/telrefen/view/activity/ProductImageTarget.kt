/*
 * Puts a loaded product bitmap into the activity's imgAddProduct view and reveals
 * imgRemoveProduct.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.transition.Transition
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.R
import com.bumptech.glide.request.target.BitmapImageViewTarget

/**
 * The given view must be an AppCompatImageView, or the cast throws.
 */
class ProductImageTarget(private val activity: BusinessSetupFlowActivity, view: View):
        BitmapImageViewTarget(view as AppCompatImageView) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Super is not called; the image goes to imgAddProduct found by id.
        activity.findViewById<AppCompatImageView>(R.id.imgAddProduct).setImageBitmap(resource)
        activity.findViewById<AppCompatImageView>(R.id.imgRemoveProduct).visibility = View.VISIBLE
    }
}
