/*
 * Shows a footer logo in a given ImageView once Glide delivers it: the bitmap is first passed to
 * processLogoBitmap, and a null result leaves the view unchanged.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.telrefen.common.AnalyticsHelper
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrefen.view.model.DefaultFrameElement

class FooterLogoTarget(
    private val adapter: BusinessPartThreeFrg.SelectedFrameAdapter,
    private val footerElement: DefaultFrameElement,
    private val imageView: ImageView
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {

        val removeBgBitmap = AnalyticsHelper().processLogoBitmap(
            adapter.businessPartThreeFrg.requireActivity(), resource
        )
        if (removeBgBitmap != null) {
            // Any shape other than the exact string "square", including an empty one, goes through
            // getCircleBitmap; only "square" shows the processed bitmap as it is.
            if (footerElement.img_shape != "square") {
                imageView.setImageBitmap(
                    adapter.businessPartThreeFrg.getCircleBitmap(removeBgBitmap)
                )
            } else {
                imageView.setImageBitmap(removeBgBitmap)
            }
        }
    }

    override fun onLoadCleared(
        placeholder: Drawable?
    ) {
        //not implement
    }

}
