package com.telrefen.view.frag

import android.graphics.Bitmap

import androidx.appcompat.widget.AppCompatImageView

class SliderImageTarget(view: AppCompatImageView) : c.j.a.r.l.b(view) {

    /**
     * Adds nothing beyond the base class; the override just forwards to super.
     */
    override fun onResourceReady(resource: Bitmap, transition: c.j.a.r.m.b<in Bitmap>?) {
        super.onResourceReady(resource, transition)

    }
}
