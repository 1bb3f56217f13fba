/*
 * Glide target for a frame element's image. Each loaded bitmap goes through BundleFactory's bitmap
 * helper and is then shown in the given ImageView. It is cropped to a circle unless the element's
 * img_shape is exactly "square". A null helper result leaves the view unchanged.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrefen.view.model.DefaultFrameElement
import com.telrefen.common.BundleFactory

class BusinessSetupFlowActivitySelectFrameNewTarget1(
    private val activity1: BusinessSetupFlowActivity,
    private val footerElement: DefaultFrameElement,
    private val imageView: ImageView) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bmpFromView = BundleFactory.newBitmapHelper(resource, "resource").processBitmap(activity1, resource)
        if(bmpFromView!=null) {
            // Any value other than "square", including null or a different case, takes the circle
            // path through the activity's getCircleBitmap.
            if (footerElement.img_shape != "square") {
                imageView.setImageBitmap(activity1.getCircleBitmap(bmpFromView))
            } else {
                imageView.setImageBitmap(bmpFromView)
            }
        }
    }

    /**
     * Clearing does nothing, so the view keeps the last bitmap it was given.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

}
