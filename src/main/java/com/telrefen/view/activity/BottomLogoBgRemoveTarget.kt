package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import c.j.a.r.l.c_2
import c.j.a.r.m.b

class BottomLogoBgRemoveTarget(private val imgOriginalLogo: AppCompatImageView) :
    c_2<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: b<in Bitmap>?) {
        imgOriginalLogo.setImageBitmap(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
