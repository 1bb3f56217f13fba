/*
 * Acts as a Glide target that shows each delivered bitmap in the final-frame holder's imgContent
 * view.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class FinalFrameHolderTarget(
        private val holder: BusinessPartThreeFrg.FinalFrameAdapter.Holder,
) : CustomTarget<Bitmap?>() {

    /**
     * Clearing leaves imgContent unchanged, so it keeps the last bitmap that was delivered.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
    override fun onResourceReady(
            bitmap: Bitmap,
            transition: Transition<in Bitmap?>?
    ) {
        holder.imgContent.setImageBitmap(bitmap)
    }
}
