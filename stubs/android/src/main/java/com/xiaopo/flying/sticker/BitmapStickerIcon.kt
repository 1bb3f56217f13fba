// Stand-in for the StickerView fork's BitmapStickerIcon (not served): a handle drawn at one corner of the current sticker.
package com.xiaopo.flying.sticker

import android.graphics.Canvas
import android.graphics.drawable.Drawable

class BitmapStickerIcon(val drawable: Drawable?, val position: Int) {
    var iconEvent: StickerIconEvent? = null
    var iconRadius = 30f
    var x = 0f
    var y = 0f

    fun draw(canvas: Canvas) {
        val d = drawable ?: return
        d.setBounds((x - iconRadius).toInt(), (y - iconRadius).toInt(), (x + iconRadius).toInt(), (y + iconRadius).toInt())
        d.draw(canvas)
    }

    fun contains(px: Float, py: Float): Boolean {
        val dx = px - x
        val dy = py - y
        return dx * dx + dy * dy <= iconRadius * iconRadius
    }

    companion object {
        const val LEFT_TOP = 0
        const val RIGHT_TOP = 1
        const val LEFT_BOTTOM = 2
        const val RIGHT_BOTTOM = 3
        const val TOP_CENTER = 4
    }
}
