/*
 * Shows a footer image for a selected frame. The loaded bitmap is passed through e().v with the
 * fragment's activity, and the result goes into the given ImageView.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.telrefen.common.AnalyticsHelper as e
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.telrefen.view.model.DefaultFrameElement

class FooterImageTarget(
        private val adapter: BusinessPartThreeFrg.SelectedFrameAdapter,
        private val footerElement: DefaultFrameElement,
        private val imageView: ImageView,
) : CustomTarget<Bitmap?>() {

    override fun onLoadCleared(placeholder: Drawable?) {}
    override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap?>?
    ) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // the load completes.
        val bitmap = e()
                .v(adapter.businessPartThreeFrg.requireActivity(), resource)
        // If the result is null, the ImageView is left as it was.
        if (bitmap != null) {
            // Any img_shape other than exactly "square" is clipped through the fragment's
            // getCircleBitmap.
            if (footerElement.img_shape != "square") {
                imageView.setImageBitmap(adapter.businessPartThreeFrg.getCircleBitmap(bitmap))
            } else {
                imageView.setImageBitmap(bitmap)
            }
        }
    }
}
