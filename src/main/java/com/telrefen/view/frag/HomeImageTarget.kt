package com.telrefen.view.frag

import android.graphics.Bitmap

import androidx.appcompat.widget.AppCompatImageView

class HomeImageTarget(view: AppCompatImageView) : c.j.a.r.l.b(view) {

    /**
     * Overrides onResourceReady only to call super, so loading behaves exactly as the base.
     */
    override fun onResourceReady(resource: Bitmap, transition: c.j.a.r.m.b<in Bitmap>?) {
        super.onResourceReady(resource, transition)
    }
}
