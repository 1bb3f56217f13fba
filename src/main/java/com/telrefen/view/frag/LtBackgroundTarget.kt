package com.telrefen.view.frag

import android.graphics.drawable.Drawable
import android.view.View

import c.j.a.r.l.c_2
import c.j.a.r.m.b

class LtBackgroundTarget(private val view: View) : c_2<Drawable?>() {
    override fun onResourceReady(resource: Drawable, transition: b<in Drawable?>?) {
        view.background = resource
    }

    /**
     * Left empty, so the last background stays on the view.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }

}
