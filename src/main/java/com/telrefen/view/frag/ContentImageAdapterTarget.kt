/*
 * Takes each bitmap Glide delivers and stores it as the owning fragment's contentBitmap; it does
 * not display the bitmap.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ContentImageAdapterTarget(
        private val adapter: BusinessPartThreeFrg.ContentImageAdapter,
) : CustomTarget<Bitmap?>() {

    /**
     * Clearing does nothing, so contentBitmap keeps the last bitmap that was delivered.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
    override fun onResourceReady(
            bitmap: Bitmap,
            transition: Transition<in Bitmap?>?
    ) {
        // The fragment is reached through the adapter's businessPartThreeFrg reference.
        adapter.businessPartThreeFrg.contentBitmap=bitmap
    }
}
