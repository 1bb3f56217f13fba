/*
 * Receives a bitmap loaded through Glide and stores it in the fragment's contentBitmap field;
 * clearing the load does nothing, so the last stored bitmap stays in place.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ContentBitmapTarget(
    private val frg: BusinessPartThreeFrg
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {

        frg.contentBitmap = resource
    }

    override fun onLoadCleared(
        placeholder: Drawable?
    ) {

    }

}
