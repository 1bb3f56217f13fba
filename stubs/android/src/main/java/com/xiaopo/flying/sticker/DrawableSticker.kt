// Stand-in for the StickerView fork's DrawableSticker (not served): a drawable shown at a given size.
package com.xiaopo.flying.sticker

import android.graphics.Canvas
import android.graphics.drawable.Drawable

class DrawableSticker @JvmOverloads constructor(
    drawable: Drawable,
    override val width: Int = drawable.intrinsicWidth,
    override val height: Int = drawable.intrinsicHeight,
) : Sticker() {
    override var drawable: Drawable = drawable
        private set

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.concat(matrix)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        canvas.restore()
    }

    /**
     * The size stays the one given at construction, while the library's DrawableSticker reports
     * the new drawable's intrinsic size.
     */
    override fun setDrawable(drawable: Drawable): DrawableSticker {
        this.drawable = drawable
        return this
    }

    override fun setAlpha(alpha: Int): DrawableSticker {
        drawable.alpha = alpha
        return this
    }
}
