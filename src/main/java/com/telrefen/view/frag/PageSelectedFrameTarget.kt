/*
 * Stores the frame image loaded for the selected pager page in the fragment's frameBitmap;
 * clearing the load does nothing, so that bitmap stays in place.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class PageSelectedFrameTarget(
    private val frg: BusinessPartThreeFrg
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        frg.frameBitmap = resource
    }

    override fun onLoadCleared(
        placeholder: Drawable?
    ) {

    }

}
