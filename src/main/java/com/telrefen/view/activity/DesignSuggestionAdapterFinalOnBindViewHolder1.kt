/*
 * A Glide target that shows a loaded bitmap in a recommended-design row's imgRowRecommended view.
 * It holds only the row holder, so the image lands in whichever row that holder is bound to when
 * the load finishes.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.transition.Transition
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget

class DesignSuggestionAdapterFinalOnBindViewHolder1(
    private val holder: BusinessSetupFlowActivity.DesignSuggestionAdapterFinal.Holder
) :
    CustomTarget<Bitmap>() {
    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        // Shows the bitmap exactly as delivered, with no scaling or cropping.
        holder.imgRowRecommended.setImageBitmap(resource)
    }

    /**
     * Swaps the last bitmap for the placeholder after a clear.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        holder.imgRowRecommended.setImageDrawable(placeholder)
    }
}
