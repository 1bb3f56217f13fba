// Stand-in for AutoFitEditText (not served): an EditText that shrinks its text size so that the text fits its height.
package com.autofit.et.lib

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatEditText

class AutoFitEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {
    private val maxTextSize = textSize
    /** Whether fitted sizes may be cached per text; sizes are worked out afresh on each change here either way. */
    var enableSizeCache: Boolean = true
    var minTextSize: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        fitText()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitText()
    }

    /** Takes the largest size, from the first one down, at which the laid-out text is no taller than the view. */
    private fun fitText() {
        val available = height - compoundPaddingTop - compoundPaddingBottom
        val width = width - compoundPaddingLeft - compoundPaddingRight
        if (available <= 0 || width <= 0 || maxTextSize <= 0f) return
        var size = maxTextSize
        val paint = android.text.TextPaint(paint)
        while (size > minTextSize) {
            paint.textSize = size
            val layout = android.text.StaticLayout.Builder.obtain(text ?: "", 0, text?.length ?: 0, paint, width)
                .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier).build()
            if (layout.height <= available) break
            size -= 1f
        }
        if (size != textSize) setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }
}
