// Stand-in for the StickerView fork's TextSticker (not served): text laid out inside a drawable's box, shrunk to fit.
package com.xiaopo.flying.sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue

open class TextSticker @JvmOverloads constructor(private val context: Context, drawable: Drawable? = null) : Sticker() {
    /**
     * With no drawable given, this stub uses a transparent 200-pixel square; the library's
     * TextSticker loads its own transparent background resource instead.
     */
    final override var drawable: Drawable = drawable ?: ColorDrawable(Color.TRANSPARENT).also {
        it.setBounds(0, 0, DEFAULT_SIZE, DEFAULT_SIZE)
    }
        private set
    val textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
    private var textValue: String? = null
    val text: String?
        get() = textValue
    var alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER
    var maxTextSizePixels: Float = sp(32f)
    var minTextSizePixels: Float = sp(6f)
    var fontTypeface: Typeface? = null
        private set
    private var staticLayout: StaticLayout? = null

    /** The text size asked for, in pixels; resizeText may draw smaller to fit. */
    var fontSize: Float
        get() = maxTextSizePixels
        set(value) {
            maxTextSizePixels = value
            textPaint.textSize = value
        }

    init {
        textPaint.textSize = maxTextSizePixels
        textPaint.color = Color.BLACK
    }

    private fun sp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.resources.displayMetrics)

    fun setText(text: String?): TextSticker {
        textValue = text
        staticLayout = null
        return this
    }

    fun setTypeface(typeface: Typeface?): TextSticker {
        fontTypeface = typeface
        textPaint.typeface = typeface
        return this
    }

    fun setTextColor(color: Int): TextSticker {
        textPaint.color = color
        return this
    }

    fun setTextAlign(alignment: Layout.Alignment): TextSticker {
        this.alignment = alignment
        return this
    }

    fun setLetterSpacing(spacing: Float): TextSticker {
        textPaint.letterSpacing = spacing
        return this
    }

    fun setShadowLayer(color: Int, dx: Float, dy: Float): TextSticker {
        textPaint.setShadowLayer(1f, dx, dy, color)
        return this
    }

    override val width: Int
        get() = drawable.bounds.width().takeIf { it > 0 } ?: drawable.intrinsicWidth

    override val height: Int
        get() = drawable.bounds.height().takeIf { it > 0 } ?: drawable.intrinsicHeight

    override fun setDrawable(drawable: Drawable): TextSticker {
        this.drawable = drawable
        if (drawable.bounds.isEmpty) drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return this
    }

    override fun setAlpha(alpha: Int): TextSticker {
        drawable.alpha = alpha
        textPaint.alpha = alpha
        return this
    }

    private fun layout(size: Float): StaticLayout {
        val paint = TextPaint(textPaint).also { it.textSize = size }
        val value = text ?: ""
        return StaticLayout.Builder.obtain(value, 0, value.length, paint, width.coerceAtLeast(1))
            .setAlignment(alignment).setIncludePad(false).build()
    }

    /** Takes the largest text size, from maxTextSizePixels down, at which the text fits the box's height. */
    fun resizeText(): TextSticker {
        var size = maxTextSizePixels
        var layout = layout(size)
        // This stub shrinks the text one pixel at a time and leaves text that still overflows at
        // the minimum size as it is; the library's TextSticker ends such text with an ellipsis.
        while (layout.height > height && size > minTextSizePixels) {
            size = (size - 1f).coerceAtLeast(minTextSizePixels)
            layout = layout(size)
        }
        textPaint.textSize = size
        staticLayout = layout
        return this
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.concat(matrix)
        drawable.draw(canvas)
        val layout = staticLayout ?: layout(textPaint.textSize).also { staticLayout = it }
        canvas.translate(0f, (height - layout.height) / 2f)
        layout.draw(canvas)
        canvas.restore()
    }

    companion object {
        const val DEFAULT_SIZE = 200
    }
}
