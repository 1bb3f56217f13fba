package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.AsyncTask

import c.j.a.r.l.c_2

import d.w.a.b
import d.w.a.d_2

import kotlin.jvm.internal.Ref

class LogoColorTarget(private val logoColors: Ref.ObjectRef<ArrayList<String>>) :
    c_2<Bitmap>() {
    companion object {
        // Adds the first swatch found (f, then the two targets in turn) as a "#RRGGBB" string
        fun collectLogoColors(logoColors: Ref.ObjectRef<ArrayList<String>>,p: b?) {
            // A null result adds nothing, and each call adds at most one color.
            if (p != null) {
                if (p.f != null) {
                    // Masking drops the alpha byte so "%06X" always yields six digits, e.g.
                    // 0xFF336699 becomes "#336699".
                    val vibrantHex = String.format("#%06X", 0xFFFFFF and p.f.d_4)
                    logoColors.element.add(vibrantHex)
                } else {
                    if (p.d_4[d_2.b] != null) {
                        val vibrantHex =
                            String.format("#%06X", 0xFFFFFF and p.d_4[d_2.b]!!.d_4)
                        logoColors.element.add(vibrantHex)
                    } else {
                        if (p.d_4[d_2.e] != null) {
                            val vibrantHex =
                                String.format("#%06X", 0xFFFFFF and p.d_4[d_2.e]!!.d_4)
                            logoColors.element.add(vibrantHex)
                        }
                    }
                }
            }
        }
    }

    /**
     * This target keeps no reference to the bitmap, so there is nothing to clear.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: c.j.a.r.m.b<in Bitmap>?) {
        val builder: b.b_2 = b.b_2(resource)

        val asyncTask = d.w.a.c_2(builder) { palette -> collectLogoColors(logoColors, palette) }
        // The color is appended later, off this call, so logoColors may still be empty right after
        // this returns.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, builder.a)
    }

}
