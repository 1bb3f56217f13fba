/*
 * Takes a bitmap loaded by Glide and picks one representative color from it with Palette, adding
 * the color as a hex string to a list shared through a Ref.ObjectRef. onResourceReady starts
 * palette generation asynchronously, and the callback passes the result to collectLogoColors. The
 * color therefore arrives after onResourceReady has returned.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target

import kotlin.jvm.internal.Ref

class LogoColorTarget(private val logoColors: Ref.ObjectRef<ArrayList<String>>) :
    CustomTarget<Bitmap>() {
    companion object {
        // Adds the first swatch found (f, then the two targets in turn) as a "#RRGGBB" string
        fun collectLogoColors(logoColors: Ref.ObjectRef<ArrayList<String>>,p: Palette?) {
            // A null palette adds nothing, and each call adds at most one color.
            if (p != null) {
                if (p.dominantSwatch != null) {
                    // Masking with 0xFFFFFF drops the alpha byte, so an opaque red of 0xFFFF0000
                    // becomes "#FF0000".
                    val vibrantHex = String.format("#%06X", 0xFFFFFF and p.dominantSwatch!!.rgb)
                    logoColors.element.add(vibrantHex)
                } else {
                    if (p.vibrantSwatch != null) {
                        val vibrantHex =
                            String.format("#%06X", 0xFFFFFF and p.vibrantSwatch!!.rgb)
                        logoColors.element.add(vibrantHex)
                    } else {
                        if (p.mutedSwatch != null) {
                            val vibrantHex =
                                String.format("#%06X", 0xFFFFFF and p.mutedSwatch!!.rgb)
                            logoColors.element.add(vibrantHex)
                        }
                    }
                }
            }
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val builder: Palette.Builder = Palette.Builder(resource)

        // The listener runs when generation finishes, and collectLogoColors adds the color to the
        // shared list then.
        val asyncTask = builder.generate { palette -> collectLogoColors(logoColors, palette) }
    }

}
