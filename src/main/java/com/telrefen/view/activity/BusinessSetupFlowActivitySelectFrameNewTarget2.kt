/*
 * Glide target that processes a loaded bitmap with BundleFactory's bitmap helper and puts it into
 * the given ImageView. It is drawn round through the activity's getCircleBitmap unless the frame
 * element's img_shape equals "square". If processing returns null, the view is left as it was.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrefen.view.model.DefaultFrameElement
import com.telrefen.common.BundleFactory

class BusinessSetupFlowActivitySelectFrameNewTarget2(
    private val activity1: BusinessSetupFlowActivity,
    private val footerElement: DefaultFrameElement,
    private val imageView: ImageView) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bmpFromView = BundleFactory.newBitmapHelper(resource, "resource").processBitmap(activity1, resource)
        if(bmpFromView!=null) {
            // The check is a plain string comparison, so "Square" or a null shape is also drawn as
            // a circle.
            if (footerElement.img_shape != "square") {
                imageView.setImageBitmap(activity1.getCircleBitmap(bmpFromView))
            } else {
                imageView.setImageBitmap(bmpFromView)
            }
        }
    }

    /**
     * The empty body means the ImageView keeps showing its bitmap after Glide clears the request.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

}
