/*
 * Passes each delivered bitmap and transition unchanged to the parent's onResourceReady.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import androidx.appcompat.widget.AppCompatImageView

class DesignSuggestionAdapterOnBindViewHolder1(view: AppCompatImageView) :
    c.j.a.r.l.b(view) {
    override fun onResourceReady(
        resource: Bitmap,
        transition: c.j.a.r.m.b<in Bitmap>?
    ) {
        super.onResourceReady(resource, transition)
    }
}
