/*
 * Acts as a Glide target that shows each delivered bitmap in the final-frame holder's imgFrameNew
 * view.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class FinalFrameNewTarget(
        private val holder: BusinessPartThreeFrg.FinalFrameAdapter.Holder,
) : CustomTarget<Bitmap?>() {

    /**
     * Clearing leaves imgFrameNew unchanged, so it keeps showing the last delivered bitmap.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
    override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap?>?
    ) {
        holder.imgFrameNew.setImageBitmap(resource)
    }
}
