package com.telrefen.view.activity

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.ViewIds

/**
 * The view must be an AppCompatImageView, otherwise the cast throws.
 */
class ProductImageTarget(private val activity: BusinessSetupFlowActivity, view: View):
        c.j.a.r.l.b(view as AppCompatImageView) {

    /**
     * Shows the loaded image in imgAddProduct and reveals the remove button.
     */
    override fun onResourceReady(resource: Bitmap, transition: c.j.a.r.m.b<in Bitmap>?) {
        activity.findViewById<AppCompatImageView>(ViewIds.imgAddProduct).setImageBitmap(resource)
        activity.findViewById<AppCompatImageView>(ViewIds.imgRemoveProduct).visibility = View.VISIBLE
    }
}
