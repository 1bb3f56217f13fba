package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import c.j.a.r.l.c_2
import c.j.a.r.m.b

/**
 * Stores the selected page's frame bitmap. A cleared load leaves frameBitmap unchanged.
 */
class PageSelectedFrameTarget(
    private val frg: BusinessPartThreeFrg
) : c_2<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap,
        transition: b<in Bitmap>?
    ) {
        frg.frameBitmap = resource
    }

    override fun onLoadCleared(
        placeholder: Drawable?
    ) {

    }

}
