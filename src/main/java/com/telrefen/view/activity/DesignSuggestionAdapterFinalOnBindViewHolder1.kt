package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import c.j.a.r.l.c_2

/**
 * Writes each loaded bitmap straight into the holder's recommended-row image.
 */
class DesignSuggestionAdapterFinalOnBindViewHolder1(
    private val holder: BusinessSetupFlowActivity.DesignSuggestionAdapterFinal.Holder
) :
    c_2<Bitmap>() {
    override fun onResourceReady(
        resource: Bitmap,
        transition: c.j.a.r.m.b<in Bitmap>?
    ) {
        holder.imgRowRecommended.setImageBitmap(resource)
    }

    /**
     * Empty, so the last bitmap stays on the image after a clear.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
