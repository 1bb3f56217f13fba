/*
 * Acts as a Glide target that shows each delivered bitmap in the content holder's
 * imgContentSample2 view.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ContentImageHolderTarget(
        private val holder: BusinessPartThreeFrg.ContentImageAdapter.Holder,
) : CustomTarget<Bitmap?>() {

    /**
     * Clearing leaves the view unchanged, so it keeps showing the last bitmap that was delivered.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
    override fun onResourceReady(
            bitmap: Bitmap,
            transition: Transition<in Bitmap?>?
    ) {
        holder.imgContentSample2.setImageBitmap(bitmap)

    }
}
