package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import c.j.a.r.l.c_2
import c.j.a.r.m.b

/**
 * Keeps the loaded content bitmap on the fragment. Clearing does not reset contentBitmap.
 */
class ContentBitmapTarget(
    private val frg: BusinessPartThreeFrg
) : c_2<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap,
        transition: b<in Bitmap>?
    ) {

        frg.contentBitmap = resource
    }

    override fun onLoadCleared(
        placeholder: Drawable?
    ) {

    }

}
