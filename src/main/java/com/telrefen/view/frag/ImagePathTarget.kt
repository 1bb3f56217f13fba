/*
 * Receives the logo that FramePreviewTarget loads from the activity's imagePath. The bitmap is
 * passed through e().v, and the result goes into the footer ImageView.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.telrefen.common.AnalyticsHelper as e
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.telrefen.view.activity.BusinessSetupActivity
import com.telrefen.view.model.DefaultFrameElement

class ImagePathTarget(
        private val activity: BusinessSetupActivity,
        private val footerElement: DefaultFrameElement,
        private val imageView: ImageView,
        private val adapter: BusinessPartThreeFrg.FramePagerAdapter,
) : CustomTarget<Bitmap?>() {

    override fun onLoadCleared(placeholder: Drawable?) {}
    override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap?>?,
    ) {
        // e().v receives the activity along with the loaded bitmap.
        val bitmap=e().v(activity,resource)
        // If the result is null, the ImageView keeps no image.
        if (bitmap != null) {
            // Any img_shape other than exactly "square" is clipped through getCircleBitmap.
            if (footerElement.img_shape != "square") {
                imageView.setImageBitmap(
                        adapter.businessPartThreeFrg.getCircleBitmap(
                                bitmap))
            }else{
                imageView.setImageBitmap(bitmap)
            }

        }
    }
}
